/*
 * A frame layout that shows the remaining-time card as a list card. The constructor creates the
 * card data through CardFactory, inflates the list card layout into this view, adds five item rows
 * of 56 dp and binds the card through a ListCardViewHolder. The rows are added before bindCard
 * runs, so the holder sees all five.
 */
package com.qihoo.batterysaverplus.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.ui.main.card.CardData;
import com.qihoo.batterysaverplus.ui.main.card.CardFactory;
import com.qihoo.batterysaverplus.ui.main.card.CardType;
import com.qihoo.batterysaverplus.ui.main.cardview.ListCardViewHolder;
import com.qihoo360.mobilesafe.util.DensityUtil;

public class RemainingTimeCardView extends FrameLayout {

    private View inflatedView;
    private CardData remainingTimeCard;
    private Context context;

    public RemainingTimeCardView(Context context) {
        super(context);
        this.context = context;
        bindRemainingTimeCard();
        buildCardList();
    }
    private void bindRemainingTimeCard() {
        remainingTimeCard = (CardData) CardFactory.create(CardType.CARD_TYPE_REMAINING_TIME);

    }

    private void buildCardList() {
        // Inflating with this view as root attaches the layout, so findViewById on this view finds
        // the list.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.shuffing_list_card_view, this);
        LinearLayout list = (LinearLayout) findViewById(R.id.list);

        ListCardViewHolder viewHolder = new ListCardViewHolder(inflatedView);

        // Each row is inflated against the list for its parent, attached by hand and given a fixed
        // height of 56 dp; five rows take 280 dp.
        for(int i=0;i<5;i++) {

            View item = LayoutInflater.from(context).inflate(R.layout.list_card_item, list, false);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(context,56)));
            list.addView(item);
        }

        viewHolder.bindCard(remainingTimeCard);
    }
}
