/*
 * Builds an ad view for the bound item and puts it in the page's ad container, replacing whatever
 * the container showed before.
 */
package com.qihoo.security.adv.holder;

import android.view.View;
import android.view.ViewGroup;

import com.prirara.module.ads.keep.IContract;
import com.qihoo.batterysaverplus.R;
import com.qihoo.security.adv.AdvViewHelper;

/** Shows one ad as a normal card in the ad_card_view_detail slot of a page. */
public class AdvViewHolder {

    private final ViewGroup container;

    public AdvViewHolder(View itemView) {
        container = (ViewGroup) itemView.findViewById(R.id.adv_card_container);
    }

    public void bind(AdvItem item) {
        IContract.IAdvView advView = AdvViewHelper.createAdvView(container.getContext(), 0, item.advData, container, -1);
        // When no view could be made, the container keeps its previous content rather than being
        // emptied.
        if (advView != null) {
            container.removeAllViews();
            container.addView(advView.getItemView());
        }
    }
}
