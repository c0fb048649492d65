/*
 * Fills a horizontal image strip card: the title goes into a text view, and up to five image URLs
 * are loaded into the container's existing children, matched by position.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.BaseCard;
import com.qihoo.batterysaverplus.ui.main.card.ImageStripCard;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;

/**
 * 横向图片展示
 *
 */
public class ImageListCardViewHolder extends BaseCardViewHolder {
    private LocaleTextView titleView;
    private ViewGroup imageContainer;
    
    public ImageListCardViewHolder(View itemView) {
        super(itemView);
        titleView = (LocaleTextView) itemView.findViewById(R.id.rq);
        imageContainer = (ViewGroup) itemView.findViewById(R.id.qc);
    }

    @Override
    public void bindCard(BaseCard card) {
        if (card != null && card instanceof ImageStripCard) {
            ImageStripCard imgCard = (ImageStripCard)card;
            titleView.setLocalText(imgCard.title);
            // Caps the count at five, so a list of eight URLs fills slots 0 to 4 and ignores the
            // rest.
            int size = imgCard.urls.size() > 5 ? 5 : imgCard.urls.size();
            for (int i = 0; i < size; i++) {
                String url = imgCard.urls.get(i);
                RemoteImageView imgView = (RemoteImageView) imageContainer.getChildAt(i);
                // A slot is filled only when the container has a child at that index and the URL
                // is non-empty; other slots keep whatever image and visibility they already had.
                if (imgView != null && !TextUtils.isEmpty(url)) {
                    imgView.loadImage(url, R.mipmap.l);
                    imgView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
