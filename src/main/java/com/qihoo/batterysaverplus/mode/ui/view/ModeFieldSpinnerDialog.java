/*
 * Shows a titled dialog that lists values as radio-button rows, marks one of them as current and
 * reports the row the user taps. The constructor builds the list, its adapter and the CommonDialog
 * once. show records which value to mark and then opens the dialog. OptionAdapter reads
 * selectedValue, formatter and listener each time it binds a row, so setFormatter and setListener
 * affect every row bound after they are called. A tap passes that row's value to the listener and
 * dismisses the dialog.
 */
package com.qihoo.batterysaverplus.mode.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RadioButton;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.CommonDialog;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.mode.ui.adapter.ListAdapter;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.ClickThrottle;

import java.util.List;

public class ModeFieldSpinnerDialog<Value> {

    public interface OnValueSelectedListener<Value> {
        void onSelected(Value value);
    }

    private Context context;
    private CommonDialog dialog;
    private List<Value> values;
    private OptionAdapter adapter;
    private ModeFieldSpinnerView.ValueFormatter<Value> formatter;
    /**
     * Value whose row is checked. show sets it, and rows match it with equals through
     * values.indexOf, so if the list holds duplicates only the first equal entry is checked.
     */
    private Value selectedValue;
    private OnValueSelectedListener<Value> listener;

    public void setFormatter(ModeFieldSpinnerView.ValueFormatter<Value> formatter) {
        this.formatter = formatter;
    }

    public void setListener(OnValueSelectedListener<Value> listener) {
        this.listener = listener;
    }

    public ModeFieldSpinnerDialog(final Context context, CharSequence title,
            List<Value> values) {
        this.context = context;
        this.values = values;
        adapter = new OptionAdapter(this.values);
        View dialogView = View.inflate(context, R.layout.c0, null);
        final ListView listView = (ListView) dialogView.findViewById(R.id.fl);
        listView.setAdapter(adapter);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Limits the height change to the first global layout pass. The listener stays
                    // registered, and later passes do nothing.
                    boolean laidOut = false;

                    @Override
                    public void onGlobalLayout() {
                        if (!laidOut) {
                            laidOut = true;
                            // Show at most six 48dp rows; longer lists scroll.
                            int LINE_MAX = 6;
                            int count = adapter.getCount() <= LINE_MAX ? adapter
                                    .getCount() : LINE_MAX;
                            // For example, 10 values give count 6 and a 288dp list, while 3 values
                            // give a 144dp list.
                            int height = DensityUtil.dpToPx(context, count * 48);
                            listView.getLayoutParams().height = height;
                        }
                    }
                });
        dialog = new CommonDialog(context);
        dialog.setContentView(dialogView);
        dialog.create();
        dialog.setDialogTitle(title);
        // The content gets 24dp of padding on the left, top and bottom, and 0 on the right.
        int padding = DensityUtil.dpToPx(context, 24.0F);
        ((View) dialog.getContentView()).findViewById(R.id.dialog_main_content).setPadding(
                padding, padding, DensityUtil.dpToPx(context, 0.0F), padding);
    }

    public void show(Value value) {
        if (dialog != null) {
            // Stored before showing so that rows bound when the dialog appears check this value.
            selectedValue = value;
            dialog.show();
        }
    }

    private class OptionAdapter extends ListAdapter<Value> {

        public OptionAdapter(List<Value> values) {
            super(values);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its views cached in a ViewHolder tag only when no recycled
            // view is passed in. Recycled rows reuse the holder from their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.cy, parent, false);
                holder = new ViewHolder();
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.no);
                holder.label = (LocaleTextView) convertView.findViewById(R.id.np);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Value item = getItem(position);
            // A null item gets no checked state, text or click listener.
            if (item != null) {
                if (selectedValue != null
                        && position == values.indexOf(selectedValue)) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }

                if (formatter != null) {
                    holder.label.setText(formatter.format(item));
                } else {
                    holder.label.setText(item.toString());
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps for which ClickThrottle.isDoubleTap returns true are ignored.
                        // Otherwise the listener, if set, receives this row's value and the dialog
                        // closes.
                        if (!ClickThrottle.isDoubleTap()) {
                            if (listener != null) {
                                listener.onSelected(item);
                            }
                            dialog.dismiss();
                        }
                    }
                });
            }

            return convertView;
        }

        final class ViewHolder {
            RadioButton radioButton;
            LocaleTextView label;
        }
    }

}
