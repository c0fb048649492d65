package com.qihoo.security.library.applock.config;

/** One entry of the app-lock lists: a package name and its group type. */
public class Item {
    public String name;
    public int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
