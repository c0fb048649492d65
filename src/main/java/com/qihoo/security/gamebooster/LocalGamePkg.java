package com.qihoo.security.gamebooster;

/** An installed game the app booster knows of. */
public class LocalGamePkg {

    private final String pkgName;

    public LocalGamePkg(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
