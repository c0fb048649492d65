/*
 * Holds one charging sample: its time, battery level, remaining time, slope, suggested slope, plug
 * type and charging flag. Parcel writes and reads follow one fixed order, with plug type and flag
 * first.
 */
package com.meldabex.lockscreen.remaintime.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargingData implements Parcelable {
	public static final Parcelable.Creator<ChargingData> CREATOR = new Parcelable.Creator<ChargingData>() {
		@Override
		public ChargingData createFromParcel(Parcel source) {
			// Plug type and flag come first in the parcel, but the constructor takes time and
			// battery, so the first four values go into locals and are applied afterwards.
			int chargeType = source.readInt();
			boolean isCharging = source.readInt() == 1;
			int time = source.readInt();
			int battery = source.readInt();

			ChargingData chargingData = new ChargingData(time, battery);
			chargingData.setRemainder(source.readInt());
			chargingData.setSlope(source.readDouble());
			chargingData.setSuggestSlope(source.readDouble());

			chargingData.setChargePlugin(chargeType);
			chargingData.setCharging(isCharging);
			return chargingData;
		}

		@Override
		public ChargingData[] newArray(int size) {
			return new ChargingData[size];
		}
	};
	private double slope;
	/**
	 * Stays 0 until set, so getEndTime equals time until then.
	 */
	private int remainder = 0;
	private double suggestSlope;
	private int time;
	private int battery;
	private int chargePlugin;
	/**
	 * Kept as an int so it parcels with writeInt; only 1 reads back as charging.
	 */
	private int isCharging;

	public ChargingData(int time, int battery) {
		super();
		this.time = time;
		this.battery = battery;
	}

	public double getSlope() {
		return slope;
	}

	public void setSlope(double slope) {
		this.slope = slope;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public int getRemainder() {
		return remainder;
	}

	public void setRemainder(int time) {
		this.remainder = time;
	}

	public int getEndTime() {
		// Sample time plus remainder in the same unit: time 100 and remainder 50 give 150.
		return time + remainder;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public double getSuggestSlope() {
		return suggestSlope;
	}

	public void setSuggestSlope(double suggestSlope) {
		this.suggestSlope = suggestSlope;
	}

	public int getChargePlugin() {
		return chargePlugin;
	}

	public void setChargePlugin(int chargePlugin) {
		this.chargePlugin = chargePlugin;
	}

	public void setCharging(boolean charging) {
		this.isCharging = charging ? 1 : 0;
	}

	public boolean isCharging() {
		return this.isCharging == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(chargePlugin);
		dest.writeInt(isCharging);
		dest.writeInt(time);
		dest.writeInt(battery);
		dest.writeInt(remainder);
		dest.writeDouble(slope);
		dest.writeDouble(suggestSlope);
	}
}
