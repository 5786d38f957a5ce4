/*
 * Groups one NewDetailCase with three lists: two of NewDetailBook, held as outs and ins, and one
 * of NewDetailLog. The constructor fills all four parts at once, and the setters replace any of
 * them later.
 */
package com.example.bookadmin.bean;

import java.util.List;

public class NewDetail {

    private NewDetailCase newDetailCase;
    private List<NewDetailBook> outs;
    private List<NewDetailBook> ins;
    private List<NewDetailLog> newDetailLogs;

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance must be
     * built with all four parts. The lists are kept by reference, not copied, so later changes the
     * caller makes to them show through the getters.
     */
    public NewDetail(NewDetailCase newDetailCase, List<NewDetailBook> outs, List<NewDetailBook> ins, List<NewDetailLog> newDetailLogs) {
        this.newDetailCase = newDetailCase;
        this.outs = outs;
        this.ins = ins;
        this.newDetailLogs = newDetailLogs;
    }

    public NewDetailCase getNewDetailCase() {
        return newDetailCase;
    }

    public void setNewDetailCase(NewDetailCase newDetailCase) {
        this.newDetailCase = newDetailCase;
    }

    public List<NewDetailBook> getOuts() {
        return outs;
    }

    public void setOuts(List<NewDetailBook> outs) {
        this.outs = outs;
    }

    public List<NewDetailBook> getIns() {
        return ins;
    }

    public void setIns(List<NewDetailBook> ins) {
        this.ins = ins;
    }

    public List<NewDetailLog> getNewDetailLogs() {
        return newDetailLogs;
    }

    public void setNewDetailLogs(List<NewDetailLog> newDetailLogs) {
        this.newDetailLogs = newDetailLogs;
    }
}
