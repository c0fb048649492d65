/*
 * Binds a list of HistoryItem records to rows of the list_item_history layout. getView reuses a
 * supplied row when there is one and looks up its views through ViewFinder. It fills title, icon,
 * time, saved amount and description from the item, tints three circle views, and sets the
 * saved-amount text's visibility from the item's badge state. The list is stored as given rather
 * than copied, so later changes to it show up in the adapter.
 */
package com.qihoo.batterysaverplus.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.ViewFinder;
import com.qihoo.batterysaverplus.optimization.view.CircleView;
import com.qihoo360.mobilesafe.util.NumberUtils;

import java.util.List;

public class HistoryAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<HistoryItem> items;

    public HistoryAdapter(Context context, List<HistoryItem> items)
    {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id follows the slot rather than the item if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        // A supplied row is reused as-is and a new one is inflated only when none is given. The
        // values set below overwrite what the previous position left behind.
        if(view == null)
        {
            view = inflater.inflate(R.layout.list_item_history, null);
        }

        LocaleTextView action_title = (LocaleTextView)ViewFinder.findView(view, R.id.action_title);
        LocaleTextView save_des = (LocaleTextView) ViewFinder.findView(view, R.id.save_des);
        CircleView action_icon_bc = (CircleView) ViewFinder.findView(view, R.id.action_icon_bc);
        ImageView action_icon = (ImageView) ViewFinder.findView(view, R.id.action_icon);
        LocaleTextView action_time = (LocaleTextView) ViewFinder.findView(view, R.id.action_time);
        LocaleTextView save_time = (LocaleTextView) ViewFinder.findView(view, R.id.save_time);
        CircleView cc = (CircleView) ViewFinder.findView(view, R.id.cc);
        CircleView csv = (CircleView) ViewFinder.findView(view, R.id.action_icon_shadow);

        HistoryItem item = items.get(position);
        action_title.setLocalText(item.title);
        action_icon.setImageDrawable(item.icon);
        // The icon background and its shadow circle both take the item's own color, while cc takes
        // a color from the row position.
        action_icon_bc.setmFillColor(item.color);
        csv.setmFillColor(item.color);
        action_time.setLocalText(item.timeText);
        // The saved amount is formatted by NumberUtils and prefixed with '+'.
        save_time.setLocalText("+"+ NumberUtils.formatSaveTime(item.savedAmount));
        save_des.setLocalText(item.description);
        cc.setmFillColor(circleColorFor(position));

        applyBadgeState(save_time, item.badgeState);

        return view;
    }

    /**
     * Badge states 1 to 3 show the view, and 4 to 7 hide it while keeping its space. Any other
     * value leaves visibility unchanged, which on a reused row means whatever the previous item
     * set.
     */
    private void applyBadgeState(View view, int badgeState)
    {
        switch (badgeState)
        {
            case 1 :
                view.setVisibility(View.VISIBLE);
                break;
            case 2 :
                view.setVisibility(View.VISIBLE);
                break;
            case 3 :
                view.setVisibility(View.VISIBLE);
                break;
            case 4 :
                view.setVisibility(View.INVISIBLE);
                break;
            case 5 :
                view.setVisibility(View.INVISIBLE);
                break;
            case 6 :
                view.setVisibility(View.INVISIBLE);
                break;
            case 7 :
                view.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Cycles through four fixed colors by position. Position 0 gets the first, position 5 the
     * second since 5 % 4 is 1, and position 7 the fourth; the initial 0 is never returned for
     * non-negative positions.
     */
    private int circleColorFor(int position)
    {
        int color = 0;

        switch (position % 4)
        {
            case 0:
                color = 0xFFA0D569;
                break;
            case 1:
                color = 0xFF1EA779;
                break;
            case 2:
                color = 0xFF13B8FE;
                break;
            case 3:
                color = 0xFFA972D9;
                break;
        }

        return color;
    }
}
