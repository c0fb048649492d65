/*
 * Decides whether a notification of a given kind may be shown now, and counts each allowed show in
 * SharedPref. Rules come from a JSON controller config stored in SharedPref and are reparsed only
 * when a stored timestamp changes. NotifyRule.getDefault fills in kinds the config lacks.
 * canShowNotify applies, in order, a daytime check, a per-type daily cap, time since install, time
 * since the last show of that id and a lifetime count, and only when all of them pass does it
 * record the show.
 */
package com.qihoo.batterysaverplus.notify.function;

import android.content.Context;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public enum NotifyRulesManager
{
  /**
   * A single-constant enum, so the JVM creates the instance once and it is shared.
   */
  getInstance;
  
  private final String TAG = NotifyRulesManager.class.getSimpleName();
  private final boolean DEBUG = false;
  private final long ONE_DAY_MILLIS = 86400000L;
  /**
   * Captured when the enum initializes, so it holds whatever getAppContext returns at that moment.
   */
  private Context context = BatteryPlusApplication.getAppContext();
  /**
   * Starts at 0, the same default refreshRules reads for a missing timestamp, so nothing is parsed
   * until a timestamp is stored.
   */
  private long lastTimestamp = 0L;
  private int activedDayLimit = 1;
  private int exceptionDayLimit = 1;
  private int recommendDayLimit = 1;
  private Map<NotifyEnum, NotifyRule> rules = new HashMap();
  
  /**
   * Falls back to 1 when no rule was parsed for the kind, not to getDefault's click type.
   */
  public int getClickType(NotifyEnum notifyEnum)
  {
    refreshRules();
    NotifyRule rule = this.rules.get(notifyEnum);
    if (rule != null) {
      return rule.clickType;
    }
    return 1;
  }
  
  public boolean canShowNotify(NotifyEnum notifyEnum)
  {
    if (!NotifyUtils.isDaytime(System.currentTimeMillis())) {
      return false;
    }
    refreshRules();
    long now = System.currentTimeMillis();
    if (!canShowTypeToday(now, notifyEnum.mType)) {
      return false;
    }
    NotifyRule rule = this.rules.get(notifyEnum);
    if (rule == null) {
      rule = NotifyRule.getDefault(notifyEnum);
    }
    if (!isInstalledLongEnough(now, rule)) {
      return false;
    }
    if (!isApartLongEnough(now, notifyEnum.mId, rule)) {
      return false;
    }
    if (!isBelowTotalCount(notifyEnum.mId, rule)) {
      return false;
    }
    // Recording here makes every true answer count as a show, so a caller should ask only when it
    // will actually display the notification.
    recordShow(now, notifyEnum);
    return true;
  }
  
  /** Reloads the rules from the stored controller config when its timestamp has changed. */
  private void refreshRules()
  {
    long timestamp = SharedPref.getLong(this.context, "key_mobile_charging_switch_timestamp", 0L);
    if (this.lastTimestamp == timestamp) {
      return;
    }
    // An empty config leaves lastTimestamp unchanged, so this check repeats on every call until a
    // config arrives.
    String config = SharedPref.getString(this.context, "sp_push_notice_controller", "");
    if (config.isEmpty()) {
      return;
    }
    try
    {
      parseRules(config);
      // Set only after a successful parse. A failed parse is retried on the next call, while rules
      // may already be cleared or partly filled.
      this.lastTimestamp = timestamp;
      return;
    }
    catch (Exception ignored) {}
  }
  
  /**
   * If notification_rules is absent, ruleArray is null and length() throws a NullPointerException,
   * which refreshRules catches after the day limits are already set. Entries whose id matches no
   * kind go under DEFAULT, each overwriting the one before.
   */
  private void parseRules(String config)
    throws Exception
  {
    this.rules.clear();
    JSONObject json = new JSONObject(config);
    this.activedDayLimit = json.optInt("actived_notice_day_num", 1);
    this.exceptionDayLimit = json.optInt("exception_notice_day_num", 1);
    this.recommendDayLimit = json.optInt("recommend_notice_day_num", 1);
    JSONArray ruleArray = json.optJSONArray("notification_rules");
    int index = 0;
    while (index < ruleArray.length())
    {
      int id = ((JSONObject)ruleArray.opt(index)).optInt("id", -1);
      int installedTime = ((JSONObject)ruleArray.opt(index)).optInt("intalled_time", 24);
      int apartLastTime = ((JSONObject)ruleArray.opt(index)).optInt("apart_last_time", 24);
      int totalShowTime = ((JSONObject)ruleArray.opt(index)).optInt("total_show_time", 9999);
      int clickType = ((JSONObject)ruleArray.opt(index)).optInt("click_type", -1);
      NotifyRule rule = new NotifyRule(installedTime, apartLastTime, totalShowTime, clickType);
      this.rules.put(NotifyEnum.fromId(id), rule);
      index += 1;
    }
  }
  
  private boolean isInstalledLongEnough(long now, NotifyRule rule)
  {
    long installTime = SharedPref.getLong(this.context, "key_new_user_install_time", System.currentTimeMillis());
    // With no stored install time the default is now, so the gap is 0 and fails any rule of 0 or
    // more hours. Example: 24 hours needs a gap above 86,400,000 ms.
    if (Math.abs(now - installTime) > rule.installedTime * 60L * 60 * 1000) {
      return true;
    }
    return false;
  }
  
  private boolean canShowTypeToday(long now, int type)
  {
    int limit = getDayLimit(type);
    // A limit of 0 or below from the config blocks the whole type.
    if (limit <= 0) {
      return false;
    }
    String timeKey = "key_notice_type_show_one_day_time_" + type;
    String countKey = "key_notice_type_show_one_day_count_" + type;
    // The window runs 24 hours from the check that opened it, not from midnight.
    if (Math.abs(now - SharedPref.getLong(this.context, timeKey, 0L)) > 86400000L)
    {
      // A new day has started: reset the counter for this type
      SharedPref.setLong(this.context, timeKey, now);
      SharedPref.setInt(this.context, countKey, 0);
      return true;
    }
    int count = SharedPref.getInt(this.context, countKey, 0);
    if (count < limit) {
      return true;
    }
    return false;
  }
  
  private int getDayLimit(int type)
  {
    switch (type)
    {
    // Type 0 and any unknown type get a limit of 1.
    default: 
      return 1;
    case 1: 
      return this.activedDayLimit;
    case 2: 
      return this.exceptionDayLimit;
    case 3: 
      return this.recommendDayLimit;
    }
  }
  
  private boolean isApartLongEnough(long now, int id, NotifyRule rule)
  {
    String key = "key_notice_show_last_time_" + id;
    long lastTime = SharedPref.getLong(this.context, key, 0L);
    // There is no abs here, unlike the other checks, so a stored time in the future gives a
    // negative gap and fails. A missing time (0) passes.
    if (now - lastTime >= rule.apartLastTime * 60L * 60 * 1000) {
      return true;
    }
    return false;
  }
  
  private boolean isBelowTotalCount(int id, NotifyRule rule)
  {
    String key = "key_notice_show_count_" + id;
    int count = SharedPref.getInt(this.context, key, 0);
    // Example: a totalShowTime of 2 allows shows while the stored count is 0 or 1.
    return count < rule.totalShowTime;
  }
  
  private void recordShow(long now, NotifyEnum notifyEnum)
  {
    // Raises the type's daily count and the id's lifetime count, and stamps the id's last show
    // time; these are the values the checks above read.
    String key = "key_notice_type_show_one_day_count_" + notifyEnum.mType;
    int count = SharedPref.getInt(this.context, key, 0);
    SharedPref.setInt(this.context, key, count + 1);
    key = "key_notice_show_last_time_" + notifyEnum.mId;
    SharedPref.setLong(this.context, key, now);
    key = "key_notice_show_count_" + notifyEnum.mId;
    count = SharedPref.getInt(this.context, key, 0);
    SharedPref.setInt(this.context, key, count + 1);
  }
}
