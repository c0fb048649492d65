package com.qihoo360.mobilesafe.opti.i.whitelist;

/** A path the user keeps off (white list) or adds to (black list) the cleaning. */
public class UserBWRecord {
    public int type;
    public String path;

    public UserBWRecord(int type, String path) {
        this.type = type;
        this.path = path;
    }
}
