/*
 * Parses the update-check reply JSON into a CheckUpdateResponse and also saves the raw text and
 * the current time in shared preferences. Malformed JSON and a Result of "non-upgrade" both yield
 * a response holding only defaults. Any other Result, including a missing one, fills every field
 * from the JSON. Keys that are absent fall back to empty strings, to zero or to the enums' default
 * values. parse only delegates to parseJson.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.checkupdate;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.v5.appupdate.api.ResponseParser;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateParser implements ResponseParser<CheckUpdateResponse> {

    private final String tag = getClass().getSimpleName();
    private final boolean flag;

    public CheckUpdateParser() {
        flag = false;
    }

    @Override
    public CheckUpdateResponse parse(String text) {
        return parseJson(text);
    }

    /**
     * The raw text and the time it was saved are stored before any parsing, so malformed or
     * "non-upgrade" replies overwrite the previously cached reply too.
     */
    public CheckUpdateResponse parseJson(String json) {
        SharedPref.setString(BatteryPlusApplication.getContext(), "app_update_notify_info_json", json);
        SharedPref.setLong(BatteryPlusApplication.getContext(), "app_update_notify_info_save_teime", new Date().getTime());
        // json数据
        JSONObject obj;
        // 返回结果
        String result;
        // 下载地址
        String downloadUrl;
        // app id
        String appId;
        // app版本号
        String upVercode;
        // md5
        String md5;
        // 更新类型
        UpdateType upType;
        // 更新标识
        UpdateFlag upFlag;
        int upDay;
        // 提醒频率
        int upFreq;
        // 更新描述
        String description;
        // 应用大小
        String size;
        // 应用版本
        String upVer;
        // 网络
        int upNet;

        // Text that is not a JSON object ends parsing here with a "non-upgrade" response, so
        // callers see no update rather than an error.
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            return new CheckUpdateResponse("non-upgrade");
        }

        // 是否有更新
        result = obj.optString("Result");

        // A missing Result key gives an empty string from optString, which is not "non-upgrade",
        // so that reply is parsed in full as if it offered an update.
        if (result.equals("non-upgrade")) {
            return new CheckUpdateResponse(result);
        }

        // Missing keys give an empty string from optString and 0 from optInt, so no field here is
        // ever null.
        appId = obj.optString("Appid");
        upVercode = obj.optString("Up_Vercode");
        downloadUrl = obj.optString("Download_url");
        md5 = obj.optString("Md5");
        // Codes other than "1" or "0" fall back to UN_SILENT and UN_FORCE, the same defaults used
        // when there is no update.
        upType = UpdateType.enumWithCode(obj.optString("Up_type"));
        upFlag = UpdateFlag.enumWithCode(obj.optString("Up_flag"));
        upDay = obj.optInt("Up_day");
        upFreq = obj.optInt("Up_freq");
        description = obj.optString("Description");
        size = obj.optString("Size");
        upVer = obj.optString("Up_ver");
        upNet = obj.optInt("Up_net");

        // Each network flag is one bit of Up_net: 0x01 2G, 0x02 3G, 0x04 4G, 0x08 Wifi, 0x10
        // unknown. For example, Up_net 9 sets 2G and Wifi to true and the rest to false.
        return new CheckUpdateResponse(result,
                appId, upVercode, downloadUrl, md5, upType, upFlag, upDay, upFreq,
                description, size, upVer,
                (upNet & 0x01) > 0, (upNet & 0x02) > 0, (upNet & 0x04) > 0, (upNet & 0x08) > 0, (upNet & 0x10) > 0);
    }

}
