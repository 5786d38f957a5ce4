/*
 * Pairs a done flag with an int recommend value; the constructors set neither, only the flag, or
 * both.
 */
package com.example.bookadmin.event;

public class RecommendEvent {
    private boolean done;
    private int recommend;

    public RecommendEvent() {

    }
    /**
     * recommend stays 0 here, and callers cannot tell that apart from an explicit 0.
     */
    public RecommendEvent(boolean done) {
        this.done = done;
    }

    public RecommendEvent(boolean done, int recommend) {
        this.done = done;
        this.recommend = recommend;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}
