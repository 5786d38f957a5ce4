/*
 * Carries a list of BookLister items with a success flag and a load mode, both set by the only
 * constructor and changeable afterwards.
 */
package com.example.bookadmin.event;

import com.example.bookadmin.bean.BookLister;

import java.util.ArrayList;

/**
 * @Description: 书单列表
 */
public class BooklisterEvent {

    private boolean ok = false;

    /**
     * The -1 initializer is always overwritten by the constructor, so the stored value is whatever
     * the caller passes.
     */
    private int loadModel = -1;

    public  ArrayList<BookLister> arrayList = new ArrayList<>();

    public  BooklisterEvent(boolean ok, int loadModel){
        this.ok = ok;
        this.loadModel = loadModel;
    }


    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public int getLoadModel() {
        return loadModel;
    }

    public void setLoadModel(int loadModel) {
        this.loadModel = loadModel;
    }

    public ArrayList<BookLister> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<BookLister> arrayList) {
        this.arrayList = arrayList;
    }
}
