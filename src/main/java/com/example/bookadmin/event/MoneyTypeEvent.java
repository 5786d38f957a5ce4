/*
 * Pairs a completion flag with a list of MoneyType entries, both mutable after construction.
 */
package com.example.bookadmin.event;

import com.example.bookadmin.bean.MoneyType;

import java.util.List;

/**
 * @Description: 消费类型的事件
 */
public class MoneyTypeEvent {
private boolean isDone=false;
    private List<MoneyType> list;

    public MoneyTypeEvent() {

    }

    public MoneyTypeEvent(boolean isDone,List<MoneyType> list) {
        this.isDone=isDone;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show through getList.
        this.list = list;
    }
    public List<MoneyType> getList() {
        return list;
    }

    public void setList(List<MoneyType> list) {
        this.list = list;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }
}
