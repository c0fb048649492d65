package com.qihoo360.mobilesafe.opti.sysclear.model;

/**
 * One entry of a package-list config: a package name with its category and flag.
 */
public class Item {
    private String name;
    private int category;
    private int flag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
