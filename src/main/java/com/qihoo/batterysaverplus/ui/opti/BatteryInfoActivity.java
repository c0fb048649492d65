/*
 * Shows battery status and remaining time as two CardFactory cards in a vertical RecyclerView that
 * forms the whole content view, under a localized toolbar title.
 */
package com.qihoo.batterysaverplus.ui.opti;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.CardFactory;
import com.qihoo.batterysaverplus.ui.main.card.CardType;
import com.qihoo.batterysaverplus.ui.main.holder.CardAdapter;

import java.util.ArrayList;

public class BatteryInfoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<Card> cardList = new ArrayList<Card>();
        cardList.add(CardFactory.create(CardType.CARD_TYPE_BATTERY_INFO_STATUS));
        cardList.add(CardFactory.create(CardType.CARD_TYPE_BATTERY_INFO_REMAINING_TIME));

        CardAdapter cardAdapter = new CardAdapter(this, cardList, 0);

        RecyclerView recyclerView = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cardAdapter);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.fafafa));
        // The RecyclerView is built in code and set directly as the content view, so no layout
        // resource is inflated; the order of cardList is the display order.
        setContentView(recyclerView);

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolbarTitle(localeManager.getString(R.string.battery_info));
    }
}
