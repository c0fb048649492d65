/*
 * Event object that carries one ad mid, fixed at construction.
 */
package com.meldabex.adv.help.eventbus;

public class AdvEvent {

    private int mid;

    public AdvEvent(int mid) {
        this.mid = mid;
    }


    public int getMid() {
        return mid;
    }
}
