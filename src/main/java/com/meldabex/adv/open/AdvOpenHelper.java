/*
 * Routes an ad entry's AdvData to the way it should be opened: a market link, a browser or direct
 * launch through AdvLauncher, a Facebook link, or one of two follow-up components. open is the
 * entry point and picks a path from market_url, sid, openType and parserType. The parallel and
 * serial paths also hand the data, with an AdvErrorType, to AdvParallelService or
 * AdvSerialActivity. The routing methods are static and use the Context inherited from
 * BaseHandler.
 */
package com.meldabex.adv.open;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.meldabex.adv.R;
import com.meldabex.adv.base.BaseHandler;
import com.meldabex.adv.component.AdvParallelService;
import com.meldabex.adv.component.AdvSerialActivity;
import com.meldabex.adv.util.AppInstallChecker;
import com.meldabex.adv.util.BrowserChecker;
import com.meldabex.adv.help.entity.AdvData;

public class AdvOpenHelper extends BaseHandler
{
  private static final String TAG2 = "AdvOpenHelper";

  protected static final boolean DEBUG2 = false;

  private AdvOpenHelper()
  {

  }

  private static final class InstanceHolder
  {
    public static final AdvOpenHelper INSTANCE = new AdvOpenHelper();
  }

  public static AdvOpenHelper getInstance()
  {
    return InstanceHolder.INSTANCE;
  }

  public static void open(AdvData advData)
  {

    if (advData == null)
      return;

    // The missing-browser toast is only a notice; routing still continues afterwards.
    if (!BrowserChecker.isBrowserInstalled(mContext))
    {
      Toast.makeText(mContext, R.string.appbox_toast_no_browser_installed, Toast.LENGTH_SHORT)
          .show();
    }

    // A non-empty market_url takes precedence over sid and goes straight to openParallel.
    if (TextUtils.isEmpty(advData.market_url))
    {
      // With no market_url, sids 1, 3, 7 and 8 open nothing. Sids 0 and 2 route by openType, and
      // 100 takes the Facebook path. Any other sid routes by openType only when hasRealTime is
      // set; for example, sid 5 with hasRealTime false does nothing.
      switch (advData.sid)
      {
      case 1:
      case 3:
      case 7:
      case 8:
        break;
      case 0:
      case 2:
        openByType(advData);
        break;
      case 100: // FB
        openFacebook(advData);
        break;
      default:
        if (advData.hasRealTime)
        {
          openByType(advData);
        }
        break;
      }
    }
    else
    {
      openParallel(advData);
    }
  }

  /**
   * 开启 AdvParallelService
   */
  public static void startParallelService(AdvData advData, AdvErrorType advErrorType)
  {
    // Any failure to start the service is swallowed, so the caller gets no signal.
    try
    {
      Intent i = new Intent(mContext, AdvParallelService.class);
      i.putExtra("adv_data", advData);
      i.putExtra("adv_error_type", advErrorType);
      mContext.startService(i);
    }
    catch (Throwable e)
    {

    }
  }

  private static void openByType(AdvData advData)
  {
    switch (advData.openType)
    {
    case 1:
      openByParserType(advData);
      break;
    case 2:
      AdvLauncher.openWithBrowser(mContext, advData.pkg, advData.openUrl);
      break;
    case 3:
      AdvLauncher.openDirectly(mContext, advData.pkg, advData.openUrl);
      break;
    default:
      break;
    }
  }

  private static void openByParserType(AdvData advData)
  {
    // Unknown parserType values fall back to the parallel path, the same as 2.
    switch (advData.parserType)
    {
    case 1:
      AdvLauncher.openDirectly(mContext, advData.pkg, advData.openUrl);
      break;
    case 2:
      openParallel(advData);
      break;
    case 3:
      startSerialActivity(advData);
      break;
    default:
      openParallel(advData);
      break;
    }
  }

  private static void startSerialActivity(AdvData advData)
  {
    Intent intent = new Intent(mContext, AdvSerialActivity.class);
    intent.putExtra("adv_data", advData);
    intent.putExtra("adv_error_type",
        advData.hasRealTime ? AdvErrorType.RealTime : AdvErrorType.Serial);
    // NEW_TASK lets the start succeed even when mContext is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mContext.startActivity(intent);
  }

  // 并行打开
  private static void openParallel(AdvData advData)
  {
    // Reached from openByParserType, market_url is always empty, so openUrl is what goes to the
    // market.
    if (!TextUtils.isEmpty(advData.market_url))
    {
      AdvLauncher.openInMarket(mContext, advData.pkg, advData.market_url);
    }
    else
    {
      AdvLauncher.openInMarket(mContext, advData.pkg, advData.openUrl);
    }

    // The error type is RealTime whenever hasRealTime is set and Parallel otherwise;
    // startSerialActivity applies the same rule with Serial.
    startParallelService(advData,
        advData.hasRealTime ? AdvErrorType.RealTime : AdvErrorType.Parallel);
  }

  // 打开FB
  private static void openFacebook(AdvData advData)
  {
    String openUrl = null;
    // fbprUrl is used only when it starts with "fb", com.facebook.katana is installed and
    // isFacebookReady returns true; every other case falls back to openUrl.
    if (!TextUtils.isEmpty(advData.fbprUrl) && advData.fbprUrl.startsWith("fb"))
    {
      // 安装了FB
      if (AppInstallChecker.isInstalled(mContext, "com.facebook.katana"))
      {
        if (AppInstallChecker.isFacebookReady(mContext))
        {
          openUrl = advData.fbprUrl;
        }
        else
        {
          openUrl = advData.openUrl;
        }
      }
      else
      {
        openUrl = advData.openUrl;
      }
    }
    else
    {
      openUrl = advData.openUrl;
    }

    // No package is passed here, unlike the other openDirectly calls.
    AdvLauncher.openDirectly(mContext, null, openUrl);
  }

  /**
   * No messages are handled here; open and its helpers are static and do not post to mHandler.
   */
  @Override
  public void handleMessage(Message msg)
  {

  }

}
