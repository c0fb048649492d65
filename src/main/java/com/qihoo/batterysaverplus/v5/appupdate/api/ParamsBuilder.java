/*
 * Turns a request bean into string key-value parameters, and may throw on input it cannot convert.
 */
package com.qihoo.batterysaverplus.v5.appupdate.api;

import java.util.Map;

public interface ParamsBuilder<NetRequestBean> {

    public Map<String, String> buildParams(NetRequestBean requestBean) throws Exception;

}
