/*
 * Shows up to three low-battery suggestion cards built from the unfinished tasks in
 * TaskRepository. onCreate loads the cards before binding them, because bindViews reads the list
 * that loadCards fills. Each task becomes a ConditionCard filled in by CardDataHelper. The title
 * bar gets its own background color and title.
 */
package com.qihoo.batterysaverplus.ui.main.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.extratime.task.Task;
import com.qihoo.batterysaverplus.extratime.task.TaskRepository;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.card.CardFactory;
import com.qihoo.batterysaverplus.ui.main.card.CardType;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.ConditionCard;
import com.qihoo.batterysaverplus.ui.main.cardview.LowBatteryCardView;

import java.util.ArrayList;
import java.util.List;

public class LowBatteryDetailActivity extends BaseActivity {

    private List<Card> cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_battery);
        loadCards();
        bindViews();
    }

    private void loadCards() {
        // The list is created before the early return, so bindViews always finds a list; with no
        // tasks it stays empty and all three card views are hidden.
        cards = new ArrayList<Card>();
        List<Task> tasks = TaskRepository.getInstance().getUnfinishedTasks();
        if (tasks == null || tasks.size() == 0)
            return;
        for (Task task : tasks) {
            // The cast relies on the factory returning a ConditionCard for CARD_TYPE_CONDITION.
            ConditionCard conditionCard = (ConditionCard) CardFactory.create(CardType.CARD_TYPE_CONDITION);
            CardDataHelper.getInstance().fillConditionCard(task, conditionCard, false);
            cards.add(conditionCard);
        }

    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleBarBackground(new ColorDrawable(getResources().getColor(R.color.tx_e)));
        setTitleText(localeHelper.getString(R.string.low_power_title));
    }

    /**
     * One card view per task not yet added, in display order; the views left over are hidden.
     * The layout must supply cardView1–3 and group_name.
     */
    private void bindViews() {
        LowBatteryCardView card1 = (LowBatteryCardView) findViewById(R.id.cardView1);
        LowBatteryCardView card2 = (LowBatteryCardView) findViewById(R.id.cardView2);
        LowBatteryCardView card3 = (LowBatteryCardView) findViewById(R.id.cardView3);
        LocaleTextView tv = (LocaleTextView) findViewById(R.id.group_name);
        tv.setLocalText(R.string.low_power_description);
        LowBatteryCardView[] views = {card1, card2, card3};
        // Cards past the third are never shown. With one task, cardView2 and cardView3 are hidden;
        // with five tasks, only the first three appear.
        for (int i = 0; i < views.length; i++) {
            if (i < cards.size()) {
                views[i].setCardData((ConditionCard) cards.get(i));
            } else {
                views[i].setVisibility(View.GONE);
            }
        }
    }

}
