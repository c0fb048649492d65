/*
 * Holds the result of an update check. Every field is public and final and is set once by one of
 * the two constructors. The full constructor copies each argument as given, without checking it.
 * The one-argument form keeps only the result string and fills in empty strings, zeros, UN_SILENT,
 * UN_FORCE and false for every network flag. The five show-in flags come from separate bits of one
 * network mask in the reply.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.checkupdate;

public class CheckUpdateResponse {

    // 更新返回
    public final String result;
    // app id
    public final String appId;
    /**
     * Filled from the reply's "Up_Vercode" key by the parser.
     */
    public final String upVersionCode;
    /**
     * Filled from the reply's "Download_url" key, and empty when no update is offered.
     */
    public final String downloadUrl;
    // app md5
    public final String md5;
    // 更新类型
    public final UpdateType upType;
    // 更新标识
    public final UpdateFlag upFlag;
    /**
     * Filled from the reply's "Up_day" key, and 0 when the key is absent or there is no update.
     */
    public final int upDay;
    // 提醒频率
    public final int upFreq;
    // 更新描述
    public final String description;
    // 应用大小
    public final String size;
    // app版本号
    public final String upVer;
    // check下面的几个值，代表应该显示升级界面时的网络环境
    // 2G
    public final boolean showIn2G;
    // 3G
    public final boolean showIn3G;
    // 4G
    public final boolean showIn4G;
    // Wifi
    public final boolean showInWifi;
    /**
     * Set from bit 0x10 of the reply's network mask.
     */
    public final boolean showInUnknown;

    /**
     * Arguments are stored unchanged, so null strings or enums passed here stay null in the
     * fields.
     */
    public CheckUpdateResponse(
            String result,
            String appId,
            String upVercode,
            String downloadUrl,
            String md5,
            // 更新类型
            UpdateType upType,
            // 更新标识
            UpdateFlag upFlag,
            int upDay,
            // 提醒频率
            int upFreq,
            // 更新描述
            String description,
            // 应用大小
            String size,
            // app版本号
            String upVer,
            // check下面的几个值，代表应该显示升级界面时的网络环境
            // 2G
            boolean showIn2G,
            // 3G
            boolean showIn3G,
            // 4G
            boolean showIn4G,
            // Wifi
            boolean showInWifi,
            boolean showInUnknown) {
        this.result = result;
        this.appId = appId;
        this.upVersionCode = upVercode;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
        this.upType = upType;
        this.upFlag = upFlag;
        this.upDay = upDay;
        this.upFreq = upFreq;
        this.description = description;
        this.size = size;
        this.upVer = upVer;
        this.showIn2G = showIn2G;
        this.showIn3G = showIn3G;
        this.showIn4G = showIn4G;
        this.showInWifi = showInWifi;
        this.showInUnknown = showInUnknown;
    }

    /**
     * Builds a response that has no update details, as used for malformed JSON and for
     * "non-upgrade" replies.
     */
    public CheckUpdateResponse(String result) {
        this.result = result;
        this.appId = "";
        this.upVersionCode = "";
        this.downloadUrl = "";
        this.md5 = "";
        this.upType = UpdateType.UN_SILENT;
        this.upFlag = UpdateFlag.UN_FORCE;
        this.upDay = 0;
        this.upFreq = 0;
        this.description = "";
        this.size = "";
        this.upVer = "";
        this.showIn2G = false;
        this.showIn3G = false;
        this.showIn4G = false;
        this.showInWifi = false;
        this.showInUnknown = false;
    }

    /**
     * The log labels differ from some field names (CheckUpdateRespondBean, appid, upVercode,
     * showInUnknow), so search logs by these labels.
     */
    @Override
    public String toString() {
        return "CheckUpdateRespondBean{" +
                "result='" + result + '\'' +
                ", appid='" + appId + '\'' +
                ", upVercode='" + upVersionCode + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", upType=" + upType +
                ", upFlag=" + upFlag +
                ", upDay=" + upDay +
                ", upFreq=" + upFreq +
                ", description='" + description + '\'' +
                ", size='" + size + '\'' +
                ", upVer='" + upVer + '\'' +
                ", showIn2G=" + showIn2G +
                ", showIn3G=" + showIn3G +
                ", showIn4G=" + showIn4G +
                ", showInWifi=" + showInWifi +
                ", showInUnknow=" + showInUnknown +
                '}';
    }

}
