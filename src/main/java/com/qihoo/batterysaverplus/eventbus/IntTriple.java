/*
 * Mutable holder of three public int fields, set by the constructor and reassignable.
 */
package com.qihoo.batterysaverplus.eventbus;

public class IntTriple {

    public int first;
    public int second;
    public int third;

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
