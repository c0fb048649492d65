/*
 * Carries one set of battery readings across a Parcel: eight ints and two strings, written by
 * writeToParcel and rebuilt by CREATOR. Values are copied by position, so the reads must stay in
 * the same order as the writes.
 */
package com.meldabex.lockscreen.remaintime.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryInfo implements Parcelable {

	public static final Parcelable.Creator<BatteryInfo> CREATOR = new Parcelable.Creator<BatteryInfo>() {
		public BatteryInfo createFromParcel(Parcel in) {
			// Reads go in exactly the order of writeToParcel; a new field must be added to both at
			// the same position, or every later field is read wrongly.
			BatteryInfo item = new BatteryInfo();

			item.mScale = in.readInt();
			item.mLevel = in.readInt();
			item.mTemperature = in.readInt();
			item.mVoltage = in.readInt();
			item.mHealth = in.readString();
			item.mRemaining = in.readInt();
			item.mChargingRemaining = in.readInt();
			item.mChargingStatus = in.readInt();
			item.mPlugged = in.readInt();
			item.mTechnology = in.readString();

			return item;
		}

		public BatteryInfo[] newArray(int size) {
			return new BatteryInfo[size];
		}
	};

	public int mScale;
	public int mLevel;
	public int mTemperature;
	public int mVoltage;
	public String mHealth;
	public int mRemaining;
	public int mChargingRemaining;
	public int mChargingStatus;
	public int mPlugged;
	public String mTechnology;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mScale);
		out.writeInt(mLevel);
		out.writeInt(mTemperature);
		out.writeInt(mVoltage);
		out.writeString(mHealth);
		out.writeInt(mRemaining);
		out.writeInt(mChargingRemaining);
		out.writeInt(mChargingStatus);
		out.writeInt(mPlugged);
		out.writeString(mTechnology);
	}

	@Override
	public String toString() {
		return "BatteryInfo [mScale=" + mScale + ", mLevel=" + mLevel + ", mTemperature=" + mTemperature + ", mVoltage=" + mVoltage + ", mHealth="
				+ mHealth + ", mRemaining=" + mRemaining + ", mChargingRemaining=" + mChargingRemaining + ", mChargingStatus=" + mChargingStatus
				+ ", mPlugged=" + mPlugged + ", mTechnology=" + mTechnology + "]";
	}
}
