package com.qihoo.security.opti.app;

import android.content.Context;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.meldabex.lockscreen.sdk.LockScreenSDK;

import java.util.Locale;

/**
 * Passes calls through to the LockScreenSDK common object. The SDK instance is fetched again on
 * every call.
 */
public class LockScreenHelper {
	
	//静态对象
	public static LockScreenHelper instance;
	
	private LockScreenHelper(){
		
	}
	
	//获取单实例
	public static LockScreenHelper getInstance(){
		// Created lazily on first use. The field is public, so other code can replace it.
		if(instance == null){
			instance = new LockScreenHelper();
		}
		return instance;
	}
	
	/**
	 * The number suffixes only tell apart the argument shapes. Each one forwards unchanged to
	 * getLocalString.
	 */
	public String getLocalString6(int paramInt)
  {
    return LockScreenSDK.getInstance().getLockScreenCommon().getLocalString(paramInt);
  }

  public String getLocalString5(int paramInt, String paramString)
  {
    return LockScreenSDK.getInstance().getLockScreenCommon().getLocalString(paramInt, paramString);
  }

  public String getLocalString2(int paramInt, int paramString)
  {
    return LockScreenSDK.getInstance().getLockScreenCommon().getLocalString(paramInt, paramString);
  }

  public String getLocalString4(int paramInt, String paramString1, String paramString2)
  {
    return LockScreenSDK.getInstance().getLockScreenCommon().getLocalString(paramInt, paramString1, paramString2);
  }

  public String getLocalString3(int paramInt1, String paramString, int paramString2)
  {
    return LockScreenSDK.getInstance().getLockScreenCommon().getLocalString(paramInt1, paramString, paramString2);
  }

  public static Context getContext2()
  {
    return LockScreenSDK.getInstance().getContext();
  }

  public void bindProcessClearService2(String paramString, ServiceConnection paramServiceConnection)
  {
    LockScreenSDK.getInstance().getLockScreenCommon().bindProcessClearService(paramString, paramServiceConnection);
  }

  public static String getLanguage(Context paramContext)
  {
    // A stored "language" preference wins. Otherwise the system locale is used, giving for example
    // "en_US", or "en_" when the country is empty.
    String str = LockScreenPrefs.getString2(paramContext, "language", "");
    if (TextUtils.isEmpty(str))
    {
      Locale locale = paramContext.getResources().getConfiguration().locale;
      str = locale.getLanguage() + "_" + locale.getCountry();
    }
    return str;
  }

  public void startResultActivity(long paramLong, boolean paramBoolean)
  {
    LockScreenSDK.getInstance().getLockScreenCommon().startResultAcitvity(paramLong, paramBoolean);
  }

  public static String[] getStringArray2(int paramInt)
  {
    return LockScreenSDK.getInstance().getStringArray(paramInt);
  }
}
