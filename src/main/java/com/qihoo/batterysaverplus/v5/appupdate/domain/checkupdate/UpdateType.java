/*
 * Maps the reply's update-type code to SILENT ("1") or UN_SILENT ("0"). enumWithCode looks for an
 * exact string match and returns UN_SILENT for any other code, including null or empty.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.checkupdate;

public enum UpdateType {

    SILENT("1"), UN_SILENT("0");

    public final String code;

    private UpdateType(String code) {
        this.code = code;
    }

    public static UpdateType enumWithCode(String code) {
        for (UpdateType enumItem : UpdateType.values()) {
            if (enumItem.code.equals(code)) {
                return enumItem;
            }
        }
        return UN_SILENT;
    }

}
