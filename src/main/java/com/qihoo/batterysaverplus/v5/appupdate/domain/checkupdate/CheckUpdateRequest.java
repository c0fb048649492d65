package com.qihoo.batterysaverplus.v5.appupdate.domain.checkupdate;

/**
 * Has no fields. It exists only to type the NetApi generics.
 */
public class CheckUpdateRequest {

    public CheckUpdateRequest() {
    }

}
