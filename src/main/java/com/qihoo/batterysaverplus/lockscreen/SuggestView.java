/*
 * Lock-screen card that inflates its layout into itself and shows a fixed icon with a colored
 * border. When its content area is tapped and the click throttle allows it, it counts a stats
 * event and opens the stubborn-apps screen.
 */
package com.qihoo.batterysaverplus.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;
import com.qihoo360.mobilesafe.util.ClickThrottle;

public class SuggestView  extends FrameLayout {

    private Context context;
    private View rootView;

    public SuggestView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.suggest_view_layout, this);
        CircleImageView image= (CircleImageView)rootView.findViewById(R.id.image);
        image.setImageResource(R.mipmap.card_icon_stubborn_app);
        image.setBorderColorResource(R.color.c_9c76e4);
        View content = rootView.findViewById(R.id.content);
        // The layout may lack a view with this id, so the click handler is attached only when one
        // is found.
        if(content != null) {
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isTapAllowed()) {
                        StatsReporter.countEvent(13314);
                        UiHelper.showStubbornApps(context);
                    }
                }
            });
        }
    }

}
