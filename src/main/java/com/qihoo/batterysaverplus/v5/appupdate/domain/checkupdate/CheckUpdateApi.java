/*
 * Binds the update check to the type name "upgrade", to a parameter builder that returns null for
 * every request, and to a parser that turns the reply JSON into a CheckUpdateResponse. Each
 * factory call returns a new instance.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.checkupdate;

import com.qihoo.batterysaverplus.v5.appupdate.api.NetApi;
import com.qihoo.batterysaverplus.v5.appupdate.api.ParamsBuilder;
import com.qihoo.batterysaverplus.v5.appupdate.api.ResponseParser;

public class CheckUpdateApi implements NetApi<CheckUpdateRequest, CheckUpdateResponse> {

    public String getTypeName() {
        return "upgrade";
    }

    @Override
    public ParamsBuilder<CheckUpdateRequest> createParamsBuilder() {
        return new CheckUpdateParams();
    }

    @Override
    public ResponseParser<CheckUpdateResponse> createParser() {
        return new CheckUpdateParser();
    }

}
