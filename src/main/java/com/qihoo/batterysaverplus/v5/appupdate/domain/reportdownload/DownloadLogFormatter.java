/*
 * Turns a DownloadReport into the flat string map written as the download log.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload;

import com.qihoo.batterysaverplus.v5.appupdate.base.LogFormatter;

import java.util.HashMap;
import java.util.Map;

public class DownloadLogFormatter implements LogFormatter<DownloadReport>{

    @Override
    public Map<String,String> format(DownloadReport downloadReport) throws Exception {
        // For SUCCESS after 1500 with the DEFAULT error, the map holds Type "1", Spend_time "1500"
        // and error "0". A null resultType or errorType throws NullPointerException when its code
        // is read.
        Map<String,String> map = new HashMap<String,String>();
        //结果
        map.put("Type", downloadReport.resultType.code);
        //耗时
        map.put("Spend_time", (downloadReport.spendTime + ""));
        //失败时错误类型
        map.put("error", downloadReport.errorType.code);
        // url
        map.put("Url", downloadReport.url);
        return map;
    }
}
