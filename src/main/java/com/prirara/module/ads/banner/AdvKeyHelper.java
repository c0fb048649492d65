package com.prirara.module.ads.banner;

/** Which banner units ("u1__u2___b1__b2") a request may use now: none while the screen is off. */
public class AdvKeyHelper {
    public String checkKeyByScreen(String key, boolean screenOn) {
        return screenOn ? key : null;
    }
}
