/*
 * Reads the battery's design capacity from the charge_full_design entry under the kernel
 * power_supply battery directory and reports it as a BatteryInfoResponseBean. getData first hands
 * the request and callback to the base getData, then reports through onSuccess with the parsed
 * number or onFailure with a battery-info error. getBatteryInfo does the file read and returns
 * null on any IO failure.
 */
package com.qihoo.batterysaverplus.utils.data.domain.battery_info;

import android.text.TextUtils;

import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.domain.BaseDataStrategy;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.utils.data.error.DataErrorEnum;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class BatteryInfoDataStrategy extends BaseDataStrategy<BatteryInfoRequestBean, BatteryInfoResponseBean> {
	@Override public void getData(BatteryInfoRequestBean dataRequestBean, DataCallBack<BatteryInfoResponseBean> callBack) {
		super.getData(dataRequestBean, callBack);
		String rawBatteryInfo = getBatteryInfo("charge_full_design");
		// A null or empty line, or one with any non-digit character such as a minus sign or
		// trailing space, takes the failure path.
		if (!TextUtils.isEmpty(rawBatteryInfo) && TextUtils.isDigitsOnly(rawBatteryInfo)) {
			// Only the first four digits are kept, so "3000000" becomes "3000"; this also keeps
			// Integer.parseInt from overflowing on long digit strings.
			if (rawBatteryInfo.length() > 4) {
				rawBatteryInfo = rawBatteryInfo.substring(0, 4);
			}
			onSuccess(new BatteryInfoResponseBean(Integer.parseInt(rawBatteryInfo)));
		} else {
			onFailure(new DataError(DataErrorEnum.REQUEST_BATTERY_INFO_ERROR));
		}
	}

	public String getBatteryInfo(String path){
		InputStreamReader inputStreamReader=null;
		FileInputStream fileInputStream=null;
		BufferedReader bufferedReader=null;
		String batteryInfo=null;
		try{
			fileInputStream=new FileInputStream("/sys/class/power_supply/battery/"+path);
			inputStreamReader=new InputStreamReader(fileInputStream);
			bufferedReader=new BufferedReader(inputStreamReader);
			// Only the first line is read; an empty file gives null, which getData treats as a
			// failure.
			batteryInfo=bufferedReader.readLine();
		}catch(IOException e){
			// unreadable or missing file: return null
		}finally{
			// Closing the BufferedReader also closes the readers and stream it wraps, so the later
			// closes repeat work already done.
			try{
				if(bufferedReader!=null){
					bufferedReader.close();
				}
				if(inputStreamReader!=null){
					inputStreamReader.close();
				}
				if(fileInputStream!=null){
					fileInputStream.close();
				}
			}catch(Exception e){
				// close failures are ignored
			}
		}
		return batteryInfo;
	}
}
