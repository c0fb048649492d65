package com.qihoo.batterysaverplus.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.ui.fragment.utils.FragmentAction;

/**
 * Base of the app's fragments: the context, the app's strings, a main-thread handler, the theme
 * colour, and the host (an activity that is an {@link ActionListener}) that hears its actions.
 */
public class BaseFragment extends Fragment {

    /** Hears what a fragment asks of its host. */
    public interface ActionListener {
        void onFragmentAction(FragmentAction action, Bundle extraData);
    }

    protected Context context;
    protected LocaleManager localeManager = LocaleManager.getInstance();
    protected ActionListener actionListener;
    protected int themeColor;

    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof ActionListener) {
            actionListener = (ActionListener) context;
        }
    }

    /** Messages sent to {@link #handler}. */
    protected void onHandleMessage(Message message) {
    }

    /** What the host asks of this fragment (the reverse of {@link ActionListener}); none by default. */
    public void doAction(FragmentAction action, Bundle extraData) {
    }

    public void setThemeColor(int color) {
        themeColor = color;
    }
}
