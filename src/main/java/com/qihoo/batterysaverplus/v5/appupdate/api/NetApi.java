/*
 * Describes one server call by a type name plus factories for its parameter builder and its
 * response parser.
 */
package com.qihoo.batterysaverplus.v5.appupdate.api;

public interface NetApi<NetRequestBean, NetRespondBean> {

    public String getTypeName();

    public ParamsBuilder<NetRequestBean> createParamsBuilder();

    public ResponseParser<NetRespondBean> createParser();

}
