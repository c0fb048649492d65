package com.qihoo.batterysaverplus.autorun.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.qihoo360.common.utils.Utils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Accessibility service that clicks the stop and confirm buttons in the system Settings app. It
 * acts only while the proxy service reports autorun as enabled.
 */
public class AutorunManagerService extends AccessibilityService {

  private IAccessibilityProxy autorunManager;
  private boolean connected = false;

  // dynamic text resources
  private int forceStopResId;
  private String forceStopText;
  private Context settingsContext;
  private Resources settingsResources;

  private int okResId;
  private String okText;
  private int yesResId;
  private String yesText;
  private Class<?> proxyClass = null;
  private Method getIntMethod = null;

  /**
   * Link to the proxy service. It is null until bound and again after a disconnect, so every use
   * checks for null.
   */
  private final ServiceConnection serviceConnection = new ServiceConnection() {
    public void onServiceDisconnected(ComponentName name) {
      AutorunManagerService.logDebug("onServiceDisconnected");
      AutorunManagerService.this.autorunManager = null;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
      AutorunManagerService.logDebug("onServiceConnected");
      AutorunManagerService.this.autorunManager =
          IAccessibilityProxy.AccessibilityProxyStub.asInterface(service);
      // The accessibility side may connect before this bind completes. This check resends the
      // connected state so the proxy still learns of it.
      if (AutorunManagerService.this.connected) {
        try {
          AutorunManagerService.this.autorunManager.setAccessibilityConnected(true);
        } catch (RemoteException e) {
        }
      }
    }
  };
  private Context appContext;

  @Override
  public void onCreate() {
    super.onCreate();

    appContext = getApplicationContext();
    // This action makes the proxy return its accessibility-side binder.
    Utils.bindService(appContext, AutorunManagerProxyService.class,
        "com.qihoo.security.autorun.ACTION_PROXY_BINDER", this.serviceConnection,
        1);

    // On this manufacturer the stop button uses the Settings string named "finish_application"
    // instead of "force_stop".
    if (Build.MANUFACTURER.toLowerCase().equals("xiaomi")) {
      resolveSettingsResources("finish_application", "dlg_ok", "yes");
    } else {
      resolveSettingsResources("force_stop", "dlg_ok", "yes");
    }
  }

  @Override
  protected void onServiceConnected() {
    logDebug(" AccessibilityService onServiceConnected ");
    // The reverse order: if the proxy is already bound, report now. Otherwise the binding callback
    // reports later, once it sees connected is true.
    if (this.autorunManager != null) {
      try {
        this.autorunManager.setAccessibilityConnected(true);
      } catch (RemoteException re) {
      }
    }
    this.connected = true;
  }

  @Override
  public void onDestroy() {
    this.connected = false;
    // Report the disconnect before unbinding, because the proxy cannot be reached after unbinding.
    if (this.autorunManager != null) {
      try {
        this.autorunManager.setAccessibilityConnected(false);
      } catch (RemoteException re) {
      }
    }
    Utils.unbindService("AutorunManagerService", this.appContext, this.serviceConnection);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Buttons are found by their visible label, so the labels must be reloaded when the locale or
    // configuration changes.
    loadButtonTexts();
  }

  @Override
  public void onAccessibilityEvent(AccessibilityEvent event) {
    if (this.autorunManager != null) {
      try {
        // A remote failure skips this event; it is not retried.
        if (this.autorunManager.isAutorunEnabled() && event.getSource() != null) {
          handleSettingsWindow(event);
        }
      } catch (RemoteException e) {
      }
    }
  }

  @Override
  public void onInterrupt() {
  }

  /**
   * 通过反射读取整型常量，失败时返回默认值
   */
  private int getAccessibilityNodeInt(String name, int defaultValue) {
    // Reads a named int through a static getInt(String, int) found by reflection. Any failure
    // returns defaultValue.
    int value;
    try {
      // The lookup runs once. If forName succeeds but the method is missing, getIntMethod stays
      // null, and every later call falls back to the default.
      if (proxyClass == null) {
        proxyClass = Class
            .forName("android.view.accessibility.AccessibilityNodeInfo");
        getIntMethod = proxyClass
            .getDeclaredMethod("getInt", String.class, int.class);
      }
    } catch (Exception e) {
    }
    try {
      value = (Integer) getIntMethod.invoke(proxyClass, name, defaultValue);
    } catch (Exception e) {
      value = defaultValue;
    }
    return value;
  }

  private static void logDebug(String message) {
  }

  /**
   * Clicks every enabled Button or TextView whose text matches the stop label. Returns true if at
   * least one click succeeded.
   */
  private boolean clickForceStopButton(AccessibilityEvent event) {
    boolean result = false;

    List<AccessibilityNodeInfo> nodes =
        event.getSource()
            .findAccessibilityNodeInfosByText(AutorunManagerService.this.forceStopText);
    if (nodes != null && !nodes.isEmpty()) {
      int count = nodes.size();
      result = false;
      for (int i = 0; i < count; i++) {
        final AccessibilityNodeInfo node = nodes.get(i);
        if ((node.getClassName().equals("android.widget.Button")
            || node.getClassName().equals("android.widget.TextView"))
            && node.isEnabled()
            && node.performAction(
            getAccessibilityNodeInt("ACTION_CLICK", 1 << 4))) {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Both the OK and the Yes labels are tried, and only Button nodes are clicked. Returns true if
   * any click succeeded.
   */
  private boolean clickConfirmButtons(AccessibilityEvent event) {
    boolean result = false;
    List<AccessibilityNodeInfo> okNodes =
        event.getSource().findAccessibilityNodeInfosByText(okText);
    List<AccessibilityNodeInfo> yesNodes =
        event.getSource().findAccessibilityNodeInfosByText(yesText);

    if (okNodes != null && !okNodes.isEmpty()) {
      int count = okNodes.size();
      result = false;
      for (int i = 0; i < count; i++) {
        final AccessibilityNodeInfo node = okNodes.get(i);
        if (node.getClassName().equals("android.widget.Button")
            && node.performAction(
            getAccessibilityNodeInt("ACTION_CLICK", 1 << 4))) {
          result = true;
        }
      }
    }
    if (yesNodes != null && !yesNodes.isEmpty()) {
      int count = yesNodes.size();
      for (int i = 0; i < count; i++) {
        final AccessibilityNodeInfo node = yesNodes.get(i);
        if (node.getClassName().equals("android.widget.Button")
            && node.performAction(
            getAccessibilityNodeInt("ACTION_CLICK", 1 << 4))) {
          result = true;
        }
      }
    }
    return result;
  }

  boolean actionPerformed = false;

  private void handleSettingsWindow(AccessibilityEvent event) {
    // Only windows from the Settings app or com.lenovo.security are handled.
    if ((event.getSource() != null)
        && ("com.android.settings".equals(event.getPackageName())
        || "com.lenovo.security".equals(event.getPackageName()))) {
      int i = 0;
      // Up to 10 attempts, 10 ms apart, so the calling thread can be blocked for about 100 ms.
      while (i < 10) {
        try {
          // Confirm buttons are tried only when no stop button was clicked in the same attempt.
          if (clickForceStopButton(event) || clickConfirmButtons(event)) {
            actionPerformed = true;
            return;
          }
          Thread.sleep(10);
          i++;
        } catch (NullPointerException e) {
          return;
        } catch (InterruptedException e) {
          return;
        }
      }
    }
  }

  private void resolveSettingsResources(String force, String ok, String yes) {
    try {
      // If the Settings package is not found, settingsResources stays null. loadButtonTexts then
      // falls back for all three labels.
      settingsContext = createPackageContext("com.android.settings", 3);
      settingsResources = settingsContext.getResources();
      forceStopResId = settingsResources
          .getIdentifier(force, "string", "com.android.settings");
      okResId =
          settingsResources.getIdentifier(ok, "string", "com.android.settings");
      yesResId = settingsResources.getIdentifier(yes, "string", "com.android.settings");
    } catch (PackageManager.NameNotFoundException e) {
    }
    loadButtonTexts();
  }

  /**
   * Each label falls back separately, so a missing resource id or a null settingsResources only
   * blanks that one text.
   */
  private void loadButtonTexts() {
    try {
      forceStopText = settingsResources.getString(forceStopResId);
    } catch (Exception e) {
      forceStopText = "";
    }
    try {
      okText = settingsResources.getString(okResId);
    } catch (Exception e) {
      okText = "";
    }
    try {
      yesText = settingsResources.getString(yesResId);
    } catch (Exception e) {
      yesText = "";
    }
  }
}
