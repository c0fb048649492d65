/*
 * Wraps a mode, which may be null, as a list item whose category is fixed once from the mode's key
 * prefix. Reads and writes of settings are forwarded to that mode. Readers fall back to defaults
 * when no mode is held, and setters then do nothing. Items compare and hash by key alone, so two
 * wrappers of different modes that share a key are equal.
 */
package com.qihoo.batterysaverplus.mode.bean;

import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.mode.Mode;
import com.qihoo.batterysaverplus.mode.ModeManager;

import java.io.Serializable;

public class ModeItem implements Serializable {

    /**
     * Assigned only in the constructor from the key prefix and never changed afterwards.
     */
    public final ModeType type;

    private final Mode mode;

    public static ModeItem createModeItemWithMode(Mode mode) {
        return new ModeItem(mode);
    }

    public static ModeItem createNewModeItem() {
        // Builds the wrapped mode from the mode manager's captureCurrentMode, using the
        // application context rather than a caller's context.
        Mode mode = ModeManager.getInstance(BatteryPlusApplication.getAppContext()).captureCurrentMode();
        return new ModeItem(mode);
    }

    private ModeItem(final Mode mode) {
        this.mode = mode;
        // A missing mode or an empty key gives a custom item. The prefix checks run in order and
        // the first match wins. "mode.general" maps to PLUS, so no key yields GENERAL, and any
        // unmatched key falls back to CUSTOM.
        if (this.mode == null || TextUtils.isEmpty(getKey())) {
            this.type = ModeType.CUSTOM;
        } else {
            if (getKey().startsWith("mode.prolong")) {
                type = ModeType.PROLONG;
            } else if (getKey().startsWith("mode.general")) {
                type = ModeType.PLUS;
            }else  if (getKey().startsWith("mode.sleep")) {
                type = ModeType.SLEEP;
            } else if (getKey().startsWith("mode.mine")) {
                type = ModeType.MINE;
            } else if (getKey().startsWith("mode.user.")) {
                type = ModeType.CUSTOM;
            } else if (getKey().startsWith("mode.last_device_status")) {
                type = ModeType.LAST_DEVICE_STATUS;
            } else {
                type = ModeType.CUSTOM;
            }

        }


    }

    public Mode getMode() {
        return mode;
    }

    public String getName() {
        // Built-in categories always show their localized title and ignore any stored name.
        if (type == ModeType.PROLONG || type == ModeType.SLEEP || type == ModeType.GENERAL || type == ModeType.PLUS || type == ModeType.LAST_DEVICE_STATUS) {
            return type.getName();
        } else if (type == ModeType.MINE || type == ModeType.CUSTOM) {
            // Mine and custom items show the stored name, or the category title when that name is
            // empty.
            return mode == null || TextUtils.isEmpty(mode.mNAME) ? type.getName() : mode.mNAME;
        }

        // Reached only for a type that is not listed in either branch.
        return "";
    }

    public String getKey() {
        // Never returns null: a missing mode or an empty key gives an empty string, which equals
        // and hashCode rely on.
        return mode == null || TextUtils.isEmpty(mode.getKey()) ? "" : mode.getKey();
    }

    public int getBR() {
        // Without a mode, brightness and the screen timer both default to 10.
        return mode == null ? 10 : mode.mBR;
    }

    public int getSCTimer() {
        return mode == null ? 10 : mode.mSCTimer;
    }

    public boolean isVB() {
        return  mode != null && mode.mVB;
    }

    public boolean isWIFI() {
        return  mode != null && mode.mWIFI;
    }

    public boolean isBT() {
        return  mode != null && mode.mBT;
    }

    public Boolean isGSM() {
        // A null mobile-data flag counts as false, so the boxed result is never null.
        return mode != null && Boolean.TRUE.equals(mode.mGSM);
    }

    public boolean isSYNC() {
        return  mode != null && mode.mSYNC;
    }

    public boolean isFB() {
        return mode != null && mode.mFB;
    }

    /**
     * The parameter is the new display name, which is stored on the wrapped mode.
     */
    public void setName(String type) {
        if (this.mode != null) {
            this.mode.mNAME = type;
        }
    }

    public void setBR(int br) {
        if (this.mode != null) {
            this.mode.mBR = br;
        }
    }

    public void setSCTimer(int value) {
        if (this.mode != null) {
            this.mode.mSCTimer = value;
        }
    }

    public void setVB(boolean value) {
        if (this.mode != null) {
            this.mode.mVB = value;
        }
    }

    public void setWIFI(boolean value) {
        if (this.mode != null) {
            this.mode.mWIFI = value;
        }
    }

    public void setBT(boolean value) {
        if (this.mode != null) {
            this.mode.mBT = value;
        }
    }

    public void setGSM(boolean value) {
        if (this.mode != null) {
            this.mode.mGSM = value;
        }
    }

    public void setSYNC(boolean value) {
        if (this.mode != null) {
            this.mode.mSYNC = value;
        }
    }

    public void setFB(boolean value) {
        if (this.mode != null) {
            this.mode.mFB = value;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModeItem modeItem = (ModeItem) o;

        // Equal when the keys match, so every item with no mode or an empty key equals every other
        // such item.
        return !(getKey() != null ? !getKey().equals(modeItem.getKey()) : modeItem.getKey() != null);

    }

    @Override
    public int hashCode() {
        return getKey() != null ? getKey().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ModeItem{" +
                "type = " + type +
                ", mode = " + (mode == null ? "null" : mode.toString()) +
                '}';
    }
}
