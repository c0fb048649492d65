/*
 * A self-inflating FrameLayout that shows a ConditionCard as an if/then pair of bordered icons,
 * with a description and an on/off switch. It is built from XML through the two-argument
 * constructor and inflates its layout into itself. setCardData fills the views and wires the
 * switch: turning it on activates the card's task in TaskRepository, and turning it off removes
 * that task by name.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.extratime.task.TaskRepository;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.ConditionCard;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;

public class LowBatteryCardView extends FrameLayout {

    private Context context;
    private View rootView;
    private LocaleTextView ifLabel;
    private LocaleTextView thenLabel;
    private CircleImageView conditionIcon;
    private CircleImageView resultIcon;
    private CompoundButton switcher;
    private LocaleTextView descriptionView;

    public LowBatteryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this view as the root attaches the inflated views to it and returns this view,
        // so the lookups below search those children.
        rootView = LayoutInflater.from(context).inflate(R.layout.low_battery_card_view, this);
        ifLabel = (LocaleTextView) rootView.findViewById(R.id.if_);
        conditionIcon = (CircleImageView) rootView.findViewById(R.id.image1);
        thenLabel = (LocaleTextView) rootView.findViewById(R.id.then);
        resultIcon = (CircleImageView) rootView.findViewById(R.id.image2);
        switcher = (CompoundButton) rootView.findViewById(R.id.preference_child_switcher);
        descriptionView = (LocaleTextView) rootView.findViewById(R.id.description);
    }

    /**
     * The card must not be null, and its icon background ids must be colour resources because
     * getColor resolves them here.
     */
    public void setCardData(final ConditionCard card) {
        ifLabel.setLocalText(R.string.if_);
        thenLabel.setLocalText(R.string.then);
        conditionIcon.setImageResource(card.iconSrcId1);
        conditionIcon.setBorderColor(context.getResources().getColor(card.iconBgId1));
        resultIcon.setImageResource(card.iconSrcId2);
        resultIcon.setBorderColor(context.getResources().getColor(card.iconBgId2));
        setTextValue(card.description, descriptionView);
        // on adds the task and off removes it, as the task's detail screen does
        switcher.setChecked(card.isMyTask);
        // The listener is attached after setChecked, so setting the initial state does not touch
        // the repository. A later call replaces the listener with one bound to the new card.
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    TaskRepository.getInstance().activateTask(card.task);
                } else {
                    // Removal goes by the task's mName, while activation passes the whole task
                    // object.
                    TaskRepository.getInstance().removeTask(card.task.mName);
                }
            }
        });
    }


    /**
     * Spanned values, including SpannableString, are shown with their styling. Any other value is
     * cast to String and parsed as HTML. A null value leaves the text view unchanged.
     */
    private void setTextValue(Object value, LocaleTextView textView) {
        if (value == null) {
            return;
        } else if (value instanceof SpannableString) {
            textView.setText((SpannableString) value);
        } else if (value instanceof Spanned) {
            textView.setText((Spanned) value);
        } else {
            textView.setText(Html.fromHtml((String) value));
        }
    }
}
