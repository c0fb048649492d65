/*
 * Maps the reply's update-flag code to FORCE ("1") or UN_FORCE ("0"). enumWithCode looks for an
 * exact string match and returns UN_FORCE for any other code, including null or empty.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.checkupdate;

public enum UpdateFlag {

    FORCE("1"), UN_FORCE("0");

    public final String code;

    private UpdateFlag(String code) {
        this.code = code;
    }

    public static UpdateFlag enumWithCode(String code) {
        for (UpdateFlag enumItem : UpdateFlag.values()) {
            if (enumItem.code.equals(code)) {
                return enumItem;
            }
        }
        return UN_FORCE;
    }

}
