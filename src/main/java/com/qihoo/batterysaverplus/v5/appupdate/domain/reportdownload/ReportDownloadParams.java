/*
 * Converts a DownloadReport into the parameters Type, Spend_time, error and Url, using the code of
 * the result-type and error-type enums. A null report or a null enum field throws
 * NullPointerException.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload;

import com.qihoo.batterysaverplus.v5.appupdate.api.ParamsBuilder;

import java.util.HashMap;
import java.util.Map;

public class ReportDownloadParams implements ParamsBuilder<DownloadReport> {

    @Override
    public Map<String, String> buildParams(DownloadReport params) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Type", params.resultType.code);
        // Concatenating with an empty string writes spendTime as a plain decimal string.
        map.put("Spend_time", params.spendTime + "");
        map.put("error", params.errorType.code);
        map.put("Url", params.url);
        return map;
    }

}
