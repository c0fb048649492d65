package com.mopub.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.EnumSet;

/** STAND-IN for the MoPub SDK (UrlHandler): opens a click-through URL in the browser when the browser actions are allowed. */
public class UrlHandler {
    private final EnumSet<UrlAction> actions;

    UrlHandler(EnumSet<UrlAction> actions) {
        this.actions = actions;
    }

    public void handleUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        // Unlike MoPub's UrlHandler, which chooses among its supported actions such as app-market
        // links and deep links, this stub only starts an ACTION_VIEW intent, and only when a
        // browser action is allowed.
        if (!actions.contains(UrlAction.OPEN_NATIVE_BROWSER) && !actions.contains(UrlAction.OPEN_IN_APP_BROWSER)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }

    /** Builds a handler. */
    public static class Builder {
        private final EnumSet<UrlAction> actions = EnumSet.noneOf(UrlAction.class);

        public Builder withSupportedUrlActions(UrlAction first, UrlAction... others) {
            actions.add(first);
            actions.addAll(Arrays.asList(others));
            return this;
        }

        public UrlHandler build() {
            return new UrlHandler(actions);
        }
    }
}
