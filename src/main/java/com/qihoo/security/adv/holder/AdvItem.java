package com.qihoo.security.adv.holder;

import com.meldabex.adv.help.entity.AdvData;

/** One ad of a placement (mid), as a detail page shows it. */
public class AdvItem {
    public AdvData advData;
    public int mid;
}
