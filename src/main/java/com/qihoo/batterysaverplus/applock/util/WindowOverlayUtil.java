/*
 * Builds WindowManager parameters for a full-screen translucent overlay. The window type depends
 * on PermissionUtil2.canDrawOverlays and the API level, and the flags depend on the API level and
 * the device maker. createOverlayParams and getOverlayWindowType pick the type by the same rule,
 * and createOverlayParams takes its flags from getOverlayFlags(true). A static initializer reads
 * the qemu.hw.mainkeys system property once, when the class loads.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

import java.lang.reflect.Method;

@SuppressWarnings("ALL")
public class WindowOverlayUtil {

    private final static String TAG = "l";
    private static String qemuMainKeysProperty;

    static {
        // Reads the property through android.os.SystemProperties.get by reflection. On API levels
        // below 19, or on any failure, the field stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
                getMethod.setAccessible(true);
                qemuMainKeysProperty = (String) getMethod.invoke(null, "qemu.hw.mainkeys");
            } catch (Exception e) {
                qemuMainKeysProperty = null;
            } catch (Throwable e) {
                qemuMainKeysProperty = null;
            }
        }
    }

    /**
     * The context argument is not read. A null layout or an API level below 19 gives false;
     * otherwise the result is the FLAG_TRANSLUCENT_STATUS bit.
     */
    public static boolean hasTranslucentStatusFlag(Context context, WindowManager.LayoutParams layoutParams) {
        if (layoutParams == null) {
            return false;
        }
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int style = layoutParams.flags;
            result = (style & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
        return result;
    }

    public static WindowManager.LayoutParams createOverlayParams(Context context) {
        WindowManager.LayoutParams result;
        boolean canDraw = PermissionUtil2.canDrawOverlays(context);
        final int flags = getOverlayFlags(true);
        // TYPE_PHONE is used when overlays are permitted or the API level is above 24, otherwise
        // TYPE_TOAST. canDrawOverlays reports true when its check cannot run, so that case also
        // ends up with TYPE_PHONE.
        if (canDraw) {
            result = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    flags,
                    PixelFormat.TRANSLUCENT);
        } else {
            result = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    (Build.VERSION.SDK_INT > 24) ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_TOAST,
                    flags,
                    PixelFormat.TRANSLUCENT);
        }
        // Added after construction on API 19 and up, on top of the bits from getOverlayFlags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        return result;
    }

    /**
     * Uses the same type rule as createOverlayParams. Change both together to keep them in step.
     */
    public static int getOverlayWindowType(Context context) {
        if (PermissionUtil2.canDrawOverlays(context)) {
            return WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            if (Build.VERSION.SDK_INT > 24) {
                return WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                return WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
    }

    /**
     * The touchable argument only decides whether FLAG_FULLSCREEN is added.
     */
    public static int getOverlayFlags(boolean touchable) {
        int flag = WindowManager.LayoutParams.FLAG_DIM_BEHIND |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        if (touchable) {
            flag |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        // Below API 21, FLAG_FORCE_NOT_FULLSCREEN is added unless ManufacturerUtil.isManufacturer
        // matches one of the three makers listed. On those makers, and on API 21 and up, the flag
        // stays off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !ManufacturerUtil.isManufacturer("sony")
                && !ManufacturerUtil.isManufacturer("samsung") && !ManufacturerUtil.isManufacturer("lg")) {
            flag |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        }
        return flag;
    }

}
