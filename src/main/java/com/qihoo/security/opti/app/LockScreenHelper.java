/*
 * Thin helper that forwards localized string lookups, context access, process clear service
 * binding and result screen launches to the lock screen SDK singleton, and works out the UI
 * language. Instance methods go through a lazily created single instance; the static ones need no
 * instance.
 */
package com.qihoo.security.opti.app;

import android.content.Context;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.meldabex.lockscreen.sdk.LockScreenSDK;

import java.util.Locale;

public class LockScreenHelper {
	
	//静态对象
	public static LockScreenHelper instance;
	
	private LockScreenHelper(){
		
	}
	
	//获取单实例
	public static LockScreenHelper getInstance(){
		// Creates the object on the first call and returns the same one afterwards.
		if(instance == null){
			instance = new LockScreenHelper();
		}
		return instance;
	}
	
	public String getLocalString6(int id)
  {
    return LockScreenSDK.getInstance().getLockScreenCommon().getLocalString(id);
  }

  public String getLocalString5(int id, String arg)
  {
    return LockScreenSDK.getInstance().getLockScreenCommon().getLocalString(id, arg);
  }

  public String getLocalString2(int id, int arg)
  {
    return LockScreenSDK.getInstance().getLockScreenCommon().getLocalString(id, arg);
  }

  public String getLocalString4(int id, String arg, String arg1)
  {
    return LockScreenSDK.getInstance().getLockScreenCommon().getLocalString(id, arg, arg1);
  }

  public String getLocalString3(int id, String arg, int arg1)
  {
    return LockScreenSDK.getInstance().getLockScreenCommon().getLocalString(id, arg, arg1);
  }

  public static Context getContext2()
  {
    return LockScreenSDK.getInstance().getContext();
  }

  public void bindProcessClearService2(String processName, ServiceConnection conn)
  {
    LockScreenSDK.getInstance().getLockScreenCommon().bindProcessClearService(processName, conn);
  }

  public static String getLanguage(Context context)
  {
    // A non-empty stored "language" preference takes precedence over the device locale.
    String language = LockScreenPrefs.getString2(context, "language", "");
    if (TextUtils.isEmpty(language))
    {
      Locale locale = context.getResources().getConfiguration().locale;
      // Example: English in the United States gives en_US; a locale with no country gives en_.
      language = locale.getLanguage() + "_" + locale.getCountry();
    }
    return language;
  }

  /**
   * Forwards the cleaned size and the leave flag unchanged to the SDK.
   */
  public void startResultActivity(long cleanSize, boolean needLeave)
  {
    LockScreenSDK.getInstance().getLockScreenCommon().startResultAcitvity(cleanSize, needLeave);
  }

  public static String[] getStringArray2(int id)
  {
    return LockScreenSDK.getInstance().getStringArray(id);
  }
}
