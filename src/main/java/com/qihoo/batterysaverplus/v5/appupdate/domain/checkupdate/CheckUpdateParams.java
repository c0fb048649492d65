/*
 * Supplies the update-check parameter map, which is null for every request, including a null
 * request.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.checkupdate;

import com.qihoo.batterysaverplus.v5.appupdate.api.ParamsBuilder;

import java.util.Map;

public class CheckUpdateParams implements ParamsBuilder<CheckUpdateRequest> {

    @Override
    public Map<String, String> buildParams(CheckUpdateRequest requestBean) {
        // CheckUpdateRequest is empty
        return null;
    }

}
