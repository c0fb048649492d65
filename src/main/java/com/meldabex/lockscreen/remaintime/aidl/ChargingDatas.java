/*
 * Holds a charging session: start and end times, last battery value and time, a battery scale and
 * the list of samples. The service changes the public fields directly; the Parcel order is three
 * longs, two ints, then the list.
 */
package com.meldabex.lockscreen.remaintime.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChargingDatas implements Parcelable {

	public long lastBatteryTime;
	public long startTime;
	public long endTime;

	/**
	 * -2 is the default, and handleConnect resets to it when it starts a new session.
	 */
	public int lastBattery = -2;
	public int scaleBattery;

	/**
	 * 100 is only the starting capacity; the list grows past it.
	 */
	public ArrayList<ChargingData> chargingDatas = new ArrayList<ChargingData>(100);

	public List<ChargingData> getChargingDatas() {
		// Returns the live list, so changes made by callers affect this record.
		return chargingDatas;
	}

	public int getScaleBattery() {
		return scaleBattery;
	}

	public void setScaleBattery(int scaleBattery) {
		this.scaleBattery = scaleBattery;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ChargingDatas> CREATOR = new Parcelable.Creator<ChargingDatas>() {
		public ChargingDatas createFromParcel(Parcel in) {
			ChargingDatas item = new ChargingDatas();

			item.lastBatteryTime = in.readLong();
			item.startTime = in.readLong();
			item.endTime = in.readLong();

			item.lastBattery = in.readInt();
			item.scaleBattery = in.readInt();

			// Replaces the default list; ChargingData's class loader is needed to rebuild its
			// items.
			item.chargingDatas = in.readArrayList(ChargingData.class.getClassLoader());

			return item;
		}

		public ChargingDatas[] newArray(int size) {
			return new ChargingDatas[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(lastBatteryTime);
		dest.writeLong(startTime);
		dest.writeLong(endTime);

		dest.writeInt(lastBattery);
		dest.writeInt(scaleBattery);
		dest.writeList(chargingDatas);
	}
}
