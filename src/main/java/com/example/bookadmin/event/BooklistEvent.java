/*
 * Carries a list of Booklist items plus an update flag that is chosen at construction; both can be
 * changed through setters.
 */
package com.example.bookadmin.event;

import com.example.bookadmin.bean.Booklist;

import java.util.ArrayList;

/**
 * @Description: 书单的事件
 */
public class BooklistEvent {
    /**
     * Starts as an empty list, so getArrayList returns null only if setArrayList is given null.
     */
    public ArrayList<Booklist> arrayList=new ArrayList<>();
    public boolean update;


    public  BooklistEvent(boolean update){
        this.update=update;
    }
    public ArrayList<Booklist> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<Booklist> arrayList) {
        this.arrayList = arrayList;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
