package com.qihoo.batterysaverplus.autorun.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.batterysaverplus.autorun.ui.AutorunAppListActivity;
import com.qihoo.batterysaverplus.peerwakeup.PeerWakeupActivity;
import com.qihoo.batterysaverplus.support.StatsReporter;

/**
 * Bound service that holds the shared state. One binder is for the accessibility service, the
 * other for the rest of the app.
 */
public class AutorunManagerProxyService extends Service {

  private Object stateLock = new Object();
  private Object proxyLock = new Object();
  private boolean accessibilityConnected = false;
  /**
   * Starts false, so the accessibility service ignores all events until setAutorunEnabled(true)
   * arrives.
   */
  private boolean autorunEnabled = false;
  /**
   * 1 opens the autorun list and 2 opens the peer wakeup screen once accessibility connects. Any
   * other value does nothing and is cleared on the next connection report.
   */
  private int pendingAction = 0;
  private IAccessibilityProxy.AccessibilityProxyStub proxyBinder =
      new IAccessibilityProxy.AccessibilityProxyStub() {
    @Override
    public void setAccessibilityConnected(boolean connected) {
      // Called by the accessibility service when it connects and when it is destroyed.
      synchronized (AutorunManagerProxyService.this.stateLock) {
        AutorunManagerProxyService.this.accessibilityConnected = connected;
        // A pending action fires only if it is already set at the moment accessibility reports
        // connected.
        if (AutorunManagerProxyService.this.accessibilityConnected
            && AutorunManagerProxyService.this.pendingAction == 1) {
          StatsReporter.report(21019, 0L);
          StatsReporter.report(21020, 0L);
          Intent intent = new Intent(AutorunManagerProxyService.this.getApplicationContext(),
              AutorunAppListActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          AutorunManagerProxyService.this.startActivity(intent);
        } else if (AutorunManagerProxyService.this.accessibilityConnected
            && AutorunManagerProxyService.this.pendingAction == 2) {
          StatsReporter.report(21019, 1L);
          StatsReporter.report(21020, 1L);
          Intent intent = new Intent(AutorunManagerProxyService.this.getApplicationContext(),
              PeerWakeupActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          AutorunManagerProxyService.this.startActivity(intent);
        }
        // Always cleared, even when not connected, so a pending action launches at most once.
        AutorunManagerProxyService.this.pendingAction = 0;
      }
    }

    @Override
    public boolean isAutorunEnabled() {
      synchronized (AutorunManagerProxyService.this.proxyLock) {
        return AutorunManagerProxyService.this.autorunEnabled;
      }
    }
  };

  private IAutorunManager.AutorunManagerStub managerBinder =
      new IAutorunManager.AutorunManagerStub() {
        @Override
        public void setAutorunEnabled(boolean enabled) {
          synchronized (AutorunManagerProxyService.this.proxyLock) {
            AutorunManagerProxyService.this.autorunEnabled = enabled;
          }
        }

        @Override
        public void setPendingAction(int action) {
          synchronized (AutorunManagerProxyService.this.proxyLock) {
            AutorunManagerProxyService.this.pendingAction = action;
          }
        }

        @Override
        public boolean isAccessibilityConnected() {
          synchronized (AutorunManagerProxyService.this.stateLock) {
            return AutorunManagerProxyService.this.accessibilityConnected;
          }
        }
      };

  @Override
  public IBinder onBind(Intent intent) {
    // The intent action picks the binder. A null intent or an unknown action returns null, and the
    // bind is refused.
    if (intent != null) {
      String action = intent.getAction();
      if ("com.qihoo.security.autorun.ACTION_PROXY_BINDER".equals(action)) {
        return proxyBinder;
      } else if ("com.qihoo.security.autorun.ACTION_SERVER_BINDER".equals(action)) {
        return managerBinder;
      }
    }
    return null;
  }

  @Override
  public void onDestroy() {
  }
}
