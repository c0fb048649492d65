/*
 * Converts a raw response body string into a typed response bean.
 */
package com.qihoo.batterysaverplus.v5.appupdate.api;

public interface ResponseParser<NetRespondBean> {

    public NetRespondBean parse(String text);

}
