package com.qihoo.batterysaverplus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** Base of the app's plain screens (no action bar): dialogs, guides and overlays. */
public class BaseSimpleActivity extends Activity {

    protected Context context;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
    }
}
