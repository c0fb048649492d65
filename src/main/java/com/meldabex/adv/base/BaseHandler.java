/*
 * Gives subclasses a main-looper Handler that passes each message to their handleMessage through a
 * weak reference. It also gives static access to the MagicSdk singleton and its Context.
 * Subclasses implement handleMessage and call onDestroy to drop pending messages and callbacks.
 */
package com.meldabex.adv.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldabex.adv.help.init.MagicSdk;

import java.lang.ref.WeakReference;

/**
 * Handler 通过 WeakReference 持有外部对象，避免内存泄露。
 */
public abstract class BaseHandler
{
  protected static final String TAG = "BaseHandlerHelp";

  public static final MagicSdk magicSdk = MagicSdk.getInstance();

  /**
   * Read once at class load, so the Context is whatever MagicSdk returned at that moment.
   */
  public static final Context mContext = MagicSdk.getInstance().getContext();

  protected static final boolean DEBUG = false;

  /**
   * One minute is 60 000 ms, one hour is 3 600 000 ms and one day is 86 400 000 ms.
   */
  protected static final int TIMEOUT_MS = 1 * 60 * 1000;

  protected static final int ONE_HOUR_MS = 1 * 60 * 60 * 1000;

  protected static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;

  /**
   * Built on the main looper, so messages are handled on the UI thread whichever thread posts
   * them.
   */
  public WeakHandler2 mHandler = new WeakHandler2(this, Looper.getMainLooper());

  public BaseHandler()
  {

  }

  public static final class WeakHandler2 extends Handler
  {
    private final WeakReference<BaseHandler> owner;

    public WeakHandler2(BaseHandler owner, Looper looper)
    {
      super(looper);
      this.owner = new WeakReference<BaseHandler>(owner);
    }

    @Override
    public final void handleMessage(Message msg)
    {
      // If the owner has already been garbage-collected, the message is dropped silently rather
      // than delivered.
      if (owner != null && owner.get() != null && msg != null)
      {
        owner.get().handleMessage(msg);
      }
    }
  }

  @Override
  protected void finalize() throws Throwable
  {
    mHandler.removeCallbacksAndMessages(null);
    super.finalize();
  }

  public void onDestroy()
  {
    mHandler.removeCallbacksAndMessages(null);
  }

  public abstract void handleMessage(Message msg);
}
