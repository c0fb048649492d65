/*
 * Shows the current network type and the estimated remaining call, network and movie times from a
 * Charge as hours and minutes. The constructor inflates the layout and looks up the four text
 * views. initData picks the network label and formats the three durations. Only when a Charge is
 * given does it push everything to the views through flushView.
 */
package com.meldabex.lockscreen.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldabex.lockscreen.Charge;
import com.meldabex.lockscreen.R;
import com.meldabex.lockscreen.util.NetworkUtils;

public class AvailableTimeView extends LinearLayout {

    private TextView currentNetWork;
    private TextView callAvailTime, netWorkAvailTime, movieAvailTime;
    private int networkTypeRes;
    private String callTime;
    private String netTime;
    private String movieTime;

    public AvailableTimeView(Context context) {
        super(context);
        View.inflate(context, R.layout.battery_avaliable_time_view, this);
        initView();
    }

    private void initView() {
        currentNetWork = (TextView) this.findViewById(R.id.network_type);
        callAvailTime = (TextView) this.findViewById(R.id.calling_time);
        netWorkAvailTime = (TextView) this.findViewById(R.id.network_time);
        movieAvailTime = (TextView) this.findViewById(R.id.movie_time);
    }

    public void initData(Charge charge) {
        // Codes 0, 1 and 5 all map to the wifi label. Any other code leaves networkTypeRes at its
        // previous value.
        switch (NetworkUtils.getNetWorkType(getContext())) {
            case 0:
                networkTypeRes = R.string.internet_on_wifi;
                break;
            case 1:
                networkTypeRes = R.string.internet_on_wifi;
                break;
            case 2:
                networkTypeRes = R.string.internet_on_2g;
                break;
            case 3:
                networkTypeRes = R.string.internet_on_3g;
                break;
            case 4:
                networkTypeRes = R.string.internet_on_4g;
                break;
            case 5:
                networkTypeRes = R.string.internet_on_wifi;
                break;
            default:
                break;
        }
        // With a null Charge nothing is written to the views, not even the network label chosen
        // above.
        if (null != charge) {
            float callTimes = charge.getUseTimeForHour(Charge.UseTimeType.Call);
            // getUseTimeForHour yields fractional hours, which are split into whole hours and
            // minutes for the avai_times format; the same steps repeat for network and movie time.
            callTime = String.format(getResources().getString(R.string.avai_times), getHour(callTimes), getMinute(callTimes));
            float netTimes = charge.getUseTimeForHour(Charge.UseTimeType.NetWork);
            netTime = String.format(getResources().getString(R.string.avai_times), getHour(netTimes), getMinute(netTimes));
            float movieTimes = charge.getUseTimeForHour(Charge.UseTimeType.Movie);
            movieTime = String.format(getResources().getString(R.string.avai_times), getHour(movieTimes), getMinute(movieTimes));
            flushView();
        }
    }

    /**
     * Must run after initView has found the views and after initData has filled the strings.
     */
    private void flushView() {
        currentNetWork.setText(networkTypeRes);
        callAvailTime.setText(callTime);
        netWorkAvailTime.setText(netTime);
        movieAvailTime.setText(movieTime);
    }

    /**
     * Floors the value, so 2.75 hours gives 2.
     */
    private int getHour(float availTime) {
        return (int) Math.floor(availTime);
    }

    /**
     * Truncates the fractional part times 60, so 2.75 gives 45 and 2.999 gives 59 rather than
     * rounding up.
     */
    private int getMinute(float availTime) {
        return (int) ((availTime - Math.floor(availTime)) * 60);
    }
}
