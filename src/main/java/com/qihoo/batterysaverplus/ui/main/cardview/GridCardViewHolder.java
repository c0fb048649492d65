/*
 * Binds a card as a storage-clean summary. The description shows a red, sized percentage of used
 * storage, and a grid of up to three tiles is filled from CardDataHelper's clean scan items.
 * bindCard treats every card as a CleanCard and overwrites needOpt and description on it. It then
 * fills the grid and shows the icon, title, description and operation through private setters like
 * those of the list-row holder. getMemoryUsagePercent is static, so it needs no holder.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.CardData;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.card.CleanCard;
import com.qihoo.batterysaverplus.ui.main.card.CleanCard.CleanIconTile;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;
import com.qihoo.security.opti.util.StorageUtils;
import com.qihoo360.mobilesafe.util.SpanUtils;

import java.util.ArrayList;

public class GridCardViewHolder extends CardViewHolder {

    protected final CircleImageView iconView;
    protected final LocaleTextView titleView;
    protected final LocaleTextView descriptionView;
    protected final LocaleTextView operationView;

    /**
     * Looks up the four shared child views once. The grid children are looked up on each bind
     * instead.
     */
    public GridCardViewHolder(View itemView) {
        super(itemView);
        iconView = (CircleImageView) itemView.findViewById(R.id.image);
        titleView = (LocaleTextView) itemView.findViewById(R.id.title);
        descriptionView = (LocaleTextView) itemView.findViewById(R.id.description);
        operationView = (LocaleTextView) itemView.findViewById(R.id.operation);
    }

    @Override
    public void bindCard(Card card) {
        super.bindCard(card);
        if (card == null) return;
        final CardData cardData = (CardData) card;
        // Every card bound here must be a CleanCard, or the cast throws.
        final CleanCard cleanCard = (CleanCard) card;
        cleanCard.needOpt = false;
        // The percent string is inserted into the summary text, sized to card_description_size
        // pixels and coloured red.
        cleanCard.description = SpanUtils.buildSizedColorText(R.string.result_spacemanager_summary, getMemoryUsagePercent(appContext),
                appContext.getResources().getDimensionPixelSize(R.dimen.card_description_size), Color.RED);

        ViewGroup gridLayout = (ViewGroup) getItemView().findViewById(R.id.grid_view);
        ArrayList<CleanIconTile> item = CardDataHelper.getInstance().getClearScanItems();
        // A null or empty list hides the whole grid.
        if (item != null && item.size() > 0) {
            gridLayout.setVisibility(View.VISIBLE);
            // Any exception while filling the tiles is caught, so the icon, title, description and
            // operation below are still set.
            try {
                bindGridItems(gridLayout, item);
            } catch (Exception ex) {

            }
        } else {
            gridLayout.setVisibility(View.GONE);
        }

        setIcon(cardData.iconId);
        setIconBgColor(cardData.iconBgColorId);
        setTitle(cardData.title);
        setDescription(cardData.description);
        setOperation(cardData.operation);
    }

    private void setIcon(int id) {
        if (id > 0) {
            iconView.setImageResource(id);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    private void setIconBgColor(int id) {
        iconView.setColorFilter(Color.WHITE);
        if (id > 0) {
            iconView.setBorderColorResource(id);
        }
    }

    private void setTitle(Object title) {
        if (title == null) {
            return;
        }
        if (title instanceof SpannableString) {
            titleView.setText((SpannableString) title);
        } else if (title instanceof Spanned) {
            titleView.setText((Spanned) title);
        } else {
            titleView.setText(Html.fromHtml((String) title));
        }
    }

    /**
     * Unlike the list-row holder, newlines are not turned into line breaks, so raw newlines in a
     * String description show as spaces.
     */
    private void setDescription(Object description) {
        if (description == null) {
            return;
        }
        if (description instanceof SpannableString) {
            descriptionView.setText((SpannableString) description);
        } else if (description instanceof Spanned) {
            descriptionView.setText((Spanned) description);
        } else {
            descriptionView.setText(Html.fromHtml(((String) description)));
        }
    }

    private void setOperation(String operation) {
        if (!TextUtils.isEmpty(operation)) {
            operationView.setVisibility(View.VISIBLE);
            operationView.setLocalText(operation);
        } else {
            operationView.setVisibility(View.GONE);
        }
    }

    /**
     * sizes[0] is the total and sizes[1] the available amount. Multiplying by 100 before the
     * integer division keeps whole percents: a total of 64 with 16 available gives 100 × 48 / 64 =
     * 75, or "75%". A zero total returns "0%" instead of dividing by zero.
     */
    public static String getMemoryUsagePercent(Context context) {
        long[] sizes = StorageUtils.getStorageSizes(context);
        long totalInternalMem = sizes[0];
        long availableInternalMem = sizes[1];
        if (totalInternalMem != 0)
            return ((100 * (totalInternalMem - availableInternalMem)) / totalInternalMem) + "%";
        return "0%";
    }

    /**
     * Walks the tiles by index. The view lookups return null past index 2, so a fourth tile and
     * later ones bind nothing.
     */
    private void bindGridItems(View view, ArrayList<CleanIconTile> item) {
        for (int i = 0; i < item.size(); i++) {
            CleanIconTile tile = item.get(i);
            CircleImageView pic = getIconView(view, i);
            if (pic != null) {
                pic.setVisibility(View.VISIBLE);
                // A nonzero tile.height is passed as an image resource id. Otherwise the tile's
                // drawable is used and fitted to the centre. If both are absent, the image is left
                // as it was.
                if (tile.height != 0) {
                    pic.setImageResource(tile.height);
                } else if (tile.icon != null) {
                    pic.setImageDrawable(tile.icon);
                    pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                // A nonzero tile.gravity is used as the border colour resource, with a white
                // filter.
                if(tile.gravity !=0){
                    pic.setColorFilter(Color.WHITE);
                    pic.setBorderColorResource(tile.gravity);
                }
            }

            android.widget.TextView title = getTitleView(view, i);
            if (title != null) {
                // A nonzero tile.width is passed as a string resource id, and label is the
                // fallback.
                if (tile.width != 0) {
                    title.setText(tile.width);
                } else if (tile.label != null) {
                    title.setText(tile.label);
                }
            }

            android.widget.TextView description = getDescriptionView(view, i);
            if (description != null) {
                // A null hint hides the description slot, so tiles without one take less room.
                if (tile.hint != null) {
                    description.setVisibility(View.VISIBLE);
                    description.setText(tile.hint);
                } else {
                    description.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps a tile index to one of three fixed ids in the grid layout. Any other index returns
     * null, which bindGridItems skips.
     */
    private CircleImageView getIconView(View view, int index) {
        switch (index) {
            case 0:
                return (CircleImageView) view.findViewById(R.id.pic_1);
            case 1:
                return (CircleImageView) view.findViewById(R.id.pic_2);
            case 2:
                return (CircleImageView) view.findViewById(R.id.pic_3);
            default:
                return null;
        }
    }

    private android.widget.TextView getTitleView(View view, int index) {
        switch (index) {
            case 0:
                return (android.widget.TextView) view.findViewById(R.id.title_1);
            case 1:
                return (android.widget.TextView) view.findViewById(R.id.title_2);
            case 2:
                return (android.widget.TextView) view.findViewById(R.id.title_3);
            default:
                return null;
        }
    }

    private android.widget.TextView getDescriptionView(View view, int index) {
        switch (index) {
            case 0:
                return (android.widget.TextView) view.findViewById(R.id.description_1);
            case 1:
                return (android.widget.TextView) view.findViewById(R.id.description_2);
            case 2:
                return (android.widget.TextView) view.findViewById(R.id.description_3);
            default:
                return null;
        }
    }
}
