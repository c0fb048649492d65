/*
 * Supplies the pages of a ViewPager that shows native ad cards. The constructor keeps an empty
 * placeholder entry followed by only the first supplied ad. getItemViewType maps each entry's
 * source id (sid), template (tp) and Google ad class to one of seven view types, and getView turns
 * each type into an inflated layout and a ViewHolder subclass whose bind fills it. Holders attach
 * click listeners through bindItemClick, which dispatches by ad source and reports clicks.
 * Facebook native ads are registered against a card's adv_master view and remembered in
 * nativeAdViews until releaseAds or destroy unregisters them. A click on an entry with parserType
 * 3 opens an overlay loading dialog whose self-dismissal notifies any AdCloseListener that is set.
 */
package com.qihoo.batterysaverplus.applock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.NativeImageHelper;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.appbox.image.cache.ImageCacheManager;
import com.qihoo.batterysaverplus.appbox.image.listener.ImageDisplayListener;
import com.qihoo.batterysaverplus.appbox.ui.view.RemoteIconView;
import com.qihoo.batterysaverplus.applock.util.AdvReportUtil;
import com.qihoo.batterysaverplus.applock.util.WindowOverlayUtil;
import com.qihoo.batterysaverplus.applock.view.RecyclingPagerAdapter;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.utils.ComplainPopupHelper;
import com.qihoo.batterysaverplus.widget.FbMediaView;
import com.qihoo.batterysaverplus.widget.GoogleLocaleTextView;
import com.qihoo.batterysaverplus.widget.ImageView.AssertRemoteImageView;
import com.qihoo.batterysaverplus.widget.ImageView.GoogleAssertRemoteImageView;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;
import com.qihoo.batterysaverplus.widget.ImageView.ReportImageView;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPagerAdapter extends RecyclingPagerAdapter {

    private static final String TAG = "f";

    /**
     * Used for inflation, resources, network checks, toasts, dialogs and the complaint popup.
     */
    private Context context;

    private LayoutInflater inflater;

    /**
     * Read on each click to ignore taps on pages that are not the current item, and scanned by
     * findItemView to locate an already bound page.
     */
    private ViewPager pager;

    /**
     * Pixel height from the applock_pager_height dimension; together with screenWidth it is the
     * decode size for images loaded through loadRemoteImage.
     */
    private int pageHeight;

    private int screenWidth;

    /**
     * Holds either nothing or exactly two entries: a blank AdvData at index 0 and the first
     * supplied ad at index 1 (see loadAds).
     */
    private List<AdvData> ads = new ArrayList<>();

    /**
     * Maps each Facebook native ad to the view it was last registered with, so a click
     * re-registers only when the page view has changed; emptied by releaseAds.
     */
    private Map<NativeAd, View> nativeAdViews = new HashMap<>();

    /**
     * When true, getCount reports Integer.MAX_VALUE and positions wrap through getRealPosition;
     * the field starts false.
     */
    private boolean infinite = false;

    /**
     * The loading dialog opened by showAdDialog, kept so a newer dialog or the back key can
     * dismiss it.
     */
    private AdLoadingDialog dialog;

    /**
     * Copied from the first supplied ad in loadAds.
     */
    private int full;

    /**
     * Told through onClose when the loading dialog dismisses itself; it may stay null, which the
     * caller checks.
     */
    private AdCloseListener listener;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public AdPagerAdapter(Context context, ViewPager pager,
                          List<AdvData> data) {
        // The pager given here is the one whose current item and child views the click and drag
        // code reads.
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.pager = pager;
        // getDimension returns pixels as a float; the cast truncates the fraction.
        pageHeight = (int) (context.getResources().getDimension(R.dimen.applock_pager_height));
        screenWidth = ScreenUtil.getScreenWidth(context);
        loadAds(data);
    }

    /**
     * data must be non-null, because addAll throws NullPointerException on null. Only the first
     * element is kept: with input [A, B, C] the list becomes [blank, A], so the pager has two
     * pages, and an empty input leaves it with none.
     */
    private void loadAds(List<AdvData> data) {
        List<AdvData> temps = new ArrayList<>();
        temps.addAll(data);
        if (temps != null && temps.size() > 0) {
            // This blank entry at index 0 is always mapped to view type 0 by getItemViewType and
            // renders as an empty ImageView.
            ads.add(new AdvData());
            AdvData advData = temps.get(0);
            full = advData.full;
            ads.add(advData);
        }
    }

    /**
     * Wraps a pager position onto the ads list by modulo so an infinite count still indexes real
     * entries; with two entries, position 5 gives 1 and position 4 gives 0. An empty or null list
     * yields 0.
     */
    public int getRealPosition(int position) {
        if (null == ads) {
            return 0;
        }
        final int dataCount = ads.size();

        if (dataCount > 0) {
            return position % (dataCount);
        }
        return 0;
    }

    /**
     * Returns the entry for a pager position after wrapping it, or null when the list is empty;
     * since the wrapped index is always below count, the bound check passes for every non-empty
     * list.
     */
    public AdvData getAdvData(int position) {
        int count = ads.size();
        final int truePosition = getRealPosition(position);
        if (count > 0 && truePosition <= count) {
            return ads.get(truePosition);
        }
        return null;
    }

    /**
     * 释放所有广告
     */
    public void releaseAds() {
        // Unregisters the native ad of every entry that has one; the blank entry at index 0 has
        // none and is skipped.
        int count = ads.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                AdvData advData = ads.get(i);
                if (null != advData && null != advData.nativeAd) {
                    advData.nativeAd.unregisterView();
                }
            }
        }
        // Emptied after unregistering, so the next click or bind registers the view again instead
        // of trusting an old mapping.
        nativeAdViews.clear();
    }

    @Override
    public int getCount() {
        // Without the infinite flag the pager sees exactly the 0 or 2 entries built by loadAds.
        return infinite ? Integer.MAX_VALUE : ads.size();
    }

    /**
     * Attaches a listener to target that dispatches by ad source. It does nothing unless the
     * pager's current item equals the raw position captured at bind time, so a tap on a partly
     * visible neighbouring page is dropped. Null data leaves the target with whatever listener it
     * already had.
     */
    private void bindItemClick(final AdvData data, View target, final View container, final int position) {
        if (data != null) {
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager.getCurrentItem() != position) {
                        return;
                    }
                    // container is the whole page view; adv_master inside it is the view the
                    // native ad SDK tracks.
                    final View itemView = container.findViewById(R.id.adv_master);
                    // Source 1 with a native ad: the current page's adv_master is registered
                    // before performClick so the SDK sees the click on a view it tracks; the map
                    // check avoids re-registering the same view on every tap.
                    if (data.sid == 1 && data.nativeAd != null) {
                        View lastView = nativeAdViews.get(data.nativeAd);
                        if (lastView != itemView) {
                            data.nativeAd.registerViewForInteraction(itemView);
                            nativeAdViews.put(data.nativeAd, itemView);
                        }
                        itemView.performClick();
                        AdvReportUtil.reportAdvClickDirect(data);
                    } else if (data.sid == 27) {
                        // mopub
                        AdvReportUtil.reportAdvClickDirect(data);
                        // The click is reported first, then the MoPub ad handles it against the
                        // whole page view.
                        if (data != null && data.moPubNative != null) {
                            data.moPubNative.baseNativeAd.handleClick(container);
                        }
                    } else if (data.sid == 16 && data.mobAd != null) {
                        // Source 16 with a mobAd forwards the tap as a click on adv_master when
                        // the page has one.
                        if (itemView != null) {
                            itemView.performClick();
                        }
                        AdvReportUtil.reportAdvClickDirect(data);
                    } else {
                        // Every other source, including source 1 without a native ad, opens the ad
                        // itself but only with a network connection; offline it shows a toast, and
                        // in both cases the click is reported once below.
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            // parserType 3 shows the loading dialog instead of calling
                            // AdvDataHelper.openAdv; it reports here and returns so the report
                            // below is not sent a second time.
                            if (data.parserType == 3) {
                                showAdDialog(data);
                                AdvReportUtil.reportAdvClickDirect(data);
                                return;
                            }
                            AdvDataHelper.openAdv(data);
                        } else {// 没网络
                            // 显示Toast提示没网络
                            LocaleToast.getInstance().showToast(R.string.protection_network_invaild_dlg_title);
                        }
                        AdvReportUtil.reportAdvClickDirect(data);
                    }
                }
            });
        }
    }

    /**
     * Registers a source 1 native ad at bind time only when drag is 0; with drag 1 registration is
     * left to bindDragLayout.
     */
    private void bindNativeView(AdvData data, View target, int position) {
        if (data.sid == 1) {
            if (data.nativeAd != null && data.drag == 0) {
                View itemView = target.findViewById(R.id.adv_master);
                data.nativeAd.registerViewForInteraction(itemView);
                nativeAdViews.put(data.nativeAd, itemView);
            } else if (data.nativeAd != null && data.drag == 1) {

            }
        }
    }

    /**
     * Finds the attached pager child whose ViewHolder tag has this raw position and the same
     * AdvData instance, compared by reference. Null is returned when no child matches, for example
     * before the page is laid out, and also when the scan throws, since the exception is
     * swallowed.
     */
    private View findItemView(AdvData data, int position) {
        try {
            int count = pager.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = pager.getChildAt(i);
                if (child != null && child.getTag() != null && child.getTag() instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) child.getTag();
                    if (holder.position == position && data == holder.data) {
                        return child;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * For a source 1 native ad with drag 1, wires the item_layout click of an already bound page
     * and registers its adv_master. It relies on getView having bound the page, because
     * findItemView searches only the pager's current children; otherwise nothing happens.
     */
    public void bindDragLayout(final AdvData data, final int position) {
        final View itemView = findItemView(data, position);
        if (itemView != null && data != null) {
            if (data.sid == 1 && data.nativeAd != null && data.drag == 1) {
                itemView.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On tap the view is re-registered only if the map holds a different one,
                        // then the click is forwarded and reported through AdvReportHelper, which
                        // takes a list, so the single ad is wrapped in one.
                        View nativeView = itemView.findViewById(R.id.adv_master);
                        View lastView = nativeAdViews.get(data.nativeAd);
                        if (lastView != nativeView) {
                            data.nativeAd.registerViewForInteraction(nativeView);
                            nativeAdViews.put(data.nativeAd, nativeView);
                        }
                        nativeView.performClick();
                        List<AdvData> clickData = new ArrayList<AdvData>();
                        clickData.add(data);
                        AdvReportHelper.reportAdvClick(context, clickData);

                    }
                });
                //动态注册view
                if ((data.nativeAd != null && data.drag == 0)) {
                    View nativeView = itemView.findViewById(R.id.adv_master);
                    data.nativeAd.registerViewForInteraction(nativeView);
                    nativeAdViews.put(data.nativeAd, nativeView);
                } else if (data.nativeAd != null && data.drag == 1) {
                    // With drag 1 adv_master is registered straight away, not only on the first
                    // tap, and recorded in nativeAdViews.
                    View nativeView = itemView.findViewById(R.id.adv_master);
                    data.nativeAd.registerViewForInteraction(nativeView);
                    nativeAdViews.put(data.nativeAd, nativeView);
                }
            }

        }
    }

    /**
     * Clears the text when the value is null or empty, so a recycled view never shows the previous
     * ad's text; a null view is ignored.
     */
    private void setTextOrEmpty(LocaleTextView textView, CharSequence text) {
        if (textView == null) return;
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            return;
        }
        textView.setText(text);
    }

    /**
     * RemoteIconView loads through the shared image cache and RemoteImageView loads the URL
     * itself, both decoded at screen width by page height with adv_default_icon as placeholder. A
     * null or empty URL sets that icon directly; any other ImageView type with a URL is left
     * unchanged.
     */
    private void loadRemoteImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url) && imageView != null) {
            if (imageView instanceof RemoteIconView) {
                ImageCacheManager.getInstance().displayImageResized(url, imageView, R.mipmap.adv_default_icon, screenWidth, pageHeight, null);
            } else if (imageView instanceof RemoteImageView) {
                ((RemoteImageView) imageView).setImageURL(url, R.mipmap.adv_default_icon, screenWidth, pageHeight);
            }
        } else {
            if (imageView != null) {
                imageView.setImageResource(R.mipmap.adv_default_icon);
            }
        }
    }

    /**
     * Unlike loadRemoteImage, passes 0 as placeholder and does no resizing; a null URL or view
     * returns without touching the image.
     */
    public void loadImage(ImageView imageView, String url) {
        if (url == null || imageView == null) return;
        if (imageView instanceof RemoteIconView) {
            ((RemoteIconView) imageView).loadUrl(url, 0);
        } else if (imageView instanceof RemoteImageView) {
            ((RemoteImageView) imageView).setImageURL(url, 0);
        }
    }

    /**
     * Only releases the native ad registrations through releaseAds.
     */
    public void destroy() {
        releaseAds();
    }

    /**
     * Picks a layout type from the wrapped entry. Index 0 (the blank entry) and a null entry give
     * 0. hasRealTime is checked before the source id and gives 2 for tp 11, else 1. Source 3
     * defers to getGoogleViewType (4 or 5), source 27 gives 6, and sources 0, 1, 2, 7 and 16
     * follow the same tp rule; any other source gives 0. Example: with [blank, sid 27 ad],
     * position 3 wraps to 1 and gives 6.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        position = getRealPosition(position);
        AdvData data = ads.get(position);
        if (data != null) {
            int sid = data.sid;
            if (position == 0) {
                return 0;
            } else {
                if (data.hasRealTime) {
                    if (data.tp == 11) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                } else if (sid == 3) {
                    return getGoogleViewType(data);
                } else if (sid == 27) {
                    type = 6;
                } else if (sid == 1 || sid == 2 || sid == 0 || sid == 16 || sid == 7) {
                    if (data.tp == 11) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                }
            }
        }
        return type;
    }

    /**
     * A NativeContentAd gets 5, any other Google ad class such as NativeAppInstallAd gets 4, and
     * an entry without a Google ad gets 0.
     */
    private int getGoogleViewType(AdvData data) {
        if (data.googleAd != null) {
            if (data.googleAd.nativeAd instanceof NativeContentAd) {
                return 5;
            } else {
                return 4;
            }
        }
        return 0;
    }

    /**
     * Inflates a page only when no convertView is supplied and stores its holder as the view tag.
     * A supplied convertView is reused and its tag is cast by type, so it must have been created
     * for the same type or the cast throws ClassCastException. bind receives the raw pager
     * position, used by click checks and findItemView, along with the wrapped entry.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder holder = null;
        View view = convertView;
        int type = getItemViewType(position);
        int realPos = getRealPosition(position);
        AdvData data = ads.get(realPos);

        // Layouts are inflated with a null parent, so the pager supplies the layout parameters
        // rather than the XML root.
        if (convertView == null) {
            if (type == 2) {//Banner
                view = inflater.inflate(R.layout.applock_result_banner_oneline_small_item, null);
                holder = new SmallBannerHolder(view);
            } else if (type == 1) {//app
                view = inflater.inflate(R.layout.applock_result_banner_app_item, null);
                holder = new AppAdHolder(view);
            } else if (type == 6) {//mopub
                view = inflater.inflate(R.layout.applock_result_banner_mopub_item, null);
                holder = new MopubAdHolder(view);
            } else if (type == 3) {
                view = inflater.inflate(R.layout.applock_result_banner_oneline_item, null);
                holder = new DiscountItemHolder(view);
            } else if (type == 4) {//google app install
                view = inflater.inflate(R.layout.applock_result_google_app_install, null);
                holder = new AppInstallAdHolder(view);
            } else if (type == 5) {//google content
                view = inflater.inflate(R.layout.applock_result_google_app_content, null);
                holder = new ContentAdHolder(view);
            } else {
                // Type 0 and any unknown type get a bare ImageView, which is how the blank entry
                // at index 0 is drawn.
                ImageView imageView = new ImageView(context);
                view = imageView;
                holder = new ImageViewHolder(imageView);
            }
            // Storing the holder as the tag is what lets recycling and findItemView get back to
            // it.
            view.setTag(holder);
        }

        if (type == 2) {
            holder = (SmallBannerHolder) view.getTag();
        } else if (type == 1) {
            holder = (AppAdHolder) view.getTag();
        } else if (type == 6) {
            holder = (MopubAdHolder) view.getTag();
        } else if (type == 3) {
            holder = (DiscountItemHolder) view.getTag();
        } else if (type == 4) {
            holder = (AppInstallAdHolder) view.getTag();
        } else if (type == 5) {
            holder = (ContentAdHolder) view.getTag();
        } else {
            holder = (ImageViewHolder) view.getTag();
        }
        holder.bind(view, position, data);
        return view;
    }

    @Override
    public int getPageCount() {
        // Seven matches the view types 0 through 6 that getView handles.
        return 7;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page fills the pager's full width, so only one card is fully visible at a time.
        return 1f;
    }

    /**
     * Base holder stored as each page's tag; position is the raw pager index and data the bound
     * entry, both read by findItemView, and they stay -1 and null until the first bind.
     */
    public class ViewHolder {

        int position = -1;

        AdvData data;

        public void bind(View itemView, int position, AdvData data) {
            this.position = position;
            this.data = data;
        }
    }

    /**
     * Holder for type 0; binding clears the image so the placeholder page stays blank.
     */
    class ImageViewHolder extends ViewHolder {

        ImageView imageView;

        public ImageViewHolder(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void bind(View itemView, int position, AdvData data) {
            super.bind(itemView, position, data);

            imageView.setImageDrawable(null);
        }
    }

    /**
     * Type 2 one-line banner card with an icon, title, description and an optional button label.
     */
    class SmallBannerHolder extends ViewHolder {

        LocaleTextView title;

        LocaleTextView subhead;

        RemoteImageView adLogo;

        View priceLayout;

        LocaleTextView buyButton;

        View itemLayout;

        public SmallBannerHolder(View view) {
            title = (LocaleTextView) view.findViewById(R.id.title);
            subhead = (LocaleTextView) view.findViewById(R.id.subhead);
            adLogo = (RemoteImageView) view.findViewById(R.id.ad_logo);
            priceLayout = view.findViewById(R.id.price_layout);
            buyButton = (LocaleTextView) view.findViewById(R.id.buy);
            itemLayout = view.findViewById(R.id.item_layout);
        }

        @Override
        public void bind(View itemView, int position, AdvData data) {
            super.bind(itemView, position, data);

            if (data != null) {
                // INVISIBLE rather than GONE keeps the price row's space, so the card layout does
                // not shift.
                priceLayout.setVisibility(View.INVISIBLE);

                loadRemoteImage(adLogo, data.icon);
                setTextOrEmpty(title, data.title);
                setTextOrEmpty(subhead, data.des);

                // The label changes only when btnName is non-empty; otherwise the button keeps its
                // current text.
                if (!TextUtils.isEmpty(data.btnName)) {
                    buyButton.setText(data.btnName);
                }

                // The card and its button share the same dispatch, so a tap on either opens and
                // reports the ad the same way.
                bindItemClick(data, itemLayout, itemView, position);
                bindItemClick(data, buyButton, itemView, position);
                bindNativeView(data, itemView, position);
            }
        }
    }

    /**
     * Type 6 card for source 27 ads: creative image, title, app icon, complaint entry, privacy
     * icon and download button.
     */
    class MopubAdHolder extends ViewHolder {
        LocaleTextView title;
        AssertRemoteImageView appIcon;
        ImageView mopubLogo;
        View complainView;
        RemoteImageView adLogo;
        LocaleTextView downloadBtn;
        View itemLayout;
        View roundLayout;

        public MopubAdHolder(View itemView) {
            title = (LocaleTextView) itemView.findViewById(R.id.title);
            appIcon = (AssertRemoteImageView) itemView.findViewById(R.id.app_icon);
            mopubLogo = (ImageView) itemView.findViewById(R.id.mopub_logo);
            complainView = itemView.findViewById(R.id.adv_complain);
            adLogo = (RemoteImageView) itemView.findViewById(R.id.ad_logo);
            downloadBtn = (LocaleTextView) itemView.findViewById(R.id.download_btn);
            itemLayout = itemView.findViewById(R.id.item_layout);
            roundLayout = itemView.findViewById(R.id.round_white_layout);
        }

        @Override
        public void bind(final View itemView, int position, final AdvData data) {
            super.bind(itemView, position, data);
            if (data != null) {
                adLogo.setVisibility(View.VISIBLE);
                loadRemoteImage(adLogo, data.creatives);

                setTextOrEmpty(title, data.title);
                // The complaint entry is wired only when the ad has an icon; without one it is
                // hidden.
                if (data.icon != null) {
                    loadImage(appIcon, data.icon);
                    complainView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ComplainPopupHelper.showPopup(v, itemView, context, data, 0);
                        }
                    });
                } else {
                    complainView.setVisibility(View.GONE);
                }

                // Uses the ad's own privacy icon URL when it has one, otherwise the SDK's built-in
                // privacy drawable.
                if (data.moPubNative != null && data.moPubNative.baseNativeAd != null && !TextUtils.isEmpty(data.moPubNative.baseNativeAd.getPrivacyInformationIconImageUrl())) {
                    NativeImageHelper.loadImageView(data.moPubNative.baseNativeAd.getPrivacyInformationIconImageUrl(), mopubLogo);
                } else {
                    mopubLogo.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(context));
                }
                mopubLogo.setOnClickListener(new View.OnClickListener() {
                    // Opens the privacy information click-through URL.
                    @Override
                    public void onClick(View view) {
                        // The tap is reported as an ad click before the privacy URL is handled.
                        AdvReportUtil.reportAdvClickDirect(data);
                        if (data.moPubNative != null && data.moPubNative.baseNativeAd != null) {
                            String clickThroughUrl = data.moPubNative.baseNativeAd.getPrivacyInformationIconClickThroughUrl();
                            new UrlHandler.Builder()
                                    .withSupportedUrlActions(
                                            UrlAction.IGNORE_ABOUT_SCHEME,
                                            UrlAction.OPEN_NATIVE_BROWSER,
                                            UrlAction.OPEN_IN_APP_BROWSER,
                                            UrlAction.HANDLE_SHARE_TWEET,
                                            UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                                            UrlAction.FOLLOW_DEEP_LINK)
                                    .build().handleUrl(context, clickThroughUrl);
                        }
                    }
                });


                // Falls back to a localized default label when the ad gives no button name.
                if (!TextUtils.isEmpty(data.btnName)) {
                    downloadBtn.setText(data.btnName);
                } else {
                    downloadBtn.setText(LocaleManager.getInstance().getString(R.string.app_box_app_is_not_installed));
                }

                bindItemClick(data, itemLayout, itemView, position);
                bindNativeView(data, itemView, position);

                // An impression is recorded with the SDK on every bind of a source 27 page,
                // including rebinds of a recycled view.
                if (data.sid == 27 && data.moPubNative != null && data.moPubNative.baseNativeAd != null) {
                    data.moPubNative.baseNativeAd.recordImpression(itemView);
                }
            }
        }
    }

    /**
     * Type 1 card with media or image, title, description, complaint icon and download button.
     */
    class AppAdHolder extends ViewHolder {

        LocaleTextView title;

        RemoteImageView adLogo;

        LocaleTextView subhead;

        LocaleTextView downloadBtn;

        FbMediaView mediaView;

        View itemLayout;

        ImageView complaintImg;

        public AppAdHolder(View view) {
            title = (LocaleTextView) view.findViewById(R.id.title);
            adLogo = (RemoteImageView) view.findViewById(R.id.ad_logo);
            subhead = (LocaleTextView) view.findViewById(R.id.subhead);
            downloadBtn = (LocaleTextView) view.findViewById(R.id.download_btn);
            mediaView = (FbMediaView) view.findViewById(R.id.native_ad_media);
            itemLayout = view.findViewById(R.id.item_layout);
            complaintImg = (ImageView) view.findViewById(R.id.adv_complaint_enter_img);
        }

        @Override
        public void bind(final View itemView, int position, final AdvData data) {
            super.bind(itemView, position, data);

            if (data != null) {
                // Facebook native ads render through FbMediaView; every other source shows the
                // creatives image in adLogo, and the unused view is hidden so a recycled card
                // shows just one of them.
                if (data.sid == 1 && data.nativeAd != null) {
                    mediaView.setVisibility(View.VISIBLE);
                    adLogo.setVisibility(View.GONE);
                    mediaView.setNativeAd(data.nativeAd);
                } else {
                    mediaView.setVisibility(View.GONE);
                    adLogo.setVisibility(View.VISIBLE);
                    loadRemoteImage(adLogo, data.creatives);
                }

                complaintImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComplainPopupHelper.showPopup(v, itemView, context, data, 0);
                    }
                });

                setTextOrEmpty(title, data.title);
                setTextOrEmpty(subhead, data.des);

                if (!TextUtils.isEmpty(data.btnName)) {
                    downloadBtn.setText(data.btnName);
                } else {
                    downloadBtn.setText(LocaleManager.getInstance().getString(R.string.app_box_app_is_not_installed));
                }

                // The whole card is the click target here; the download button has no listener of
                // its own.
                bindItemClick(data, itemLayout, itemView, position);
                bindNativeView(data, itemView, position);
            }
        }
    }

    /**
     * Holder for type 3: a discount card with a struck-through original price.
     */
    class DiscountItemHolder extends ViewHolder {

        LocaleTextView discount;

        LocaleTextView title;

        LocaleTextView subhead;

        LocaleTextView originalPrice;

        LocaleTextView discountPrice;

        RemoteImageView adIcon;

        RemoteImageView adLogo;

        LocaleTextView buyButton;

        View itemLayout;

        public DiscountItemHolder(View view) {
            discount = (LocaleTextView) view.findViewById(R.id.discount);
            title = (LocaleTextView) view.findViewById(R.id.title);
            subhead = (LocaleTextView) view.findViewById(R.id.subhead);
            originalPrice = (LocaleTextView) view.findViewById(R.id.original_price);
            // setFlags replaces all paint flags, leaving just anti-aliasing and strike-through, so
            // the original price is drawn crossed out.
            originalPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            discountPrice = (LocaleTextView) view.findViewById(R.id.discount_price);
            adIcon = (RemoteImageView) view.findViewById(R.id.ad_icon);
            adLogo = (RemoteImageView) view.findViewById(R.id.ad_logo);
            buyButton = (LocaleTextView) view.findViewById(R.id.buy);
            itemLayout = view.findViewById(R.id.item_layout);
        }

        @Override
        public void bind(View itemView, int position, AdvData data) {
            super.bind(itemView, position, data);

            if (data != null) {
                // starLevel is cast to int, dropping any fraction, before it goes into the
                // applock_ad_discount format; 30.7 shows as 30.
                String discountStr = LocaleManager.getInstance().getString(R.string.applock_ad_discount, (int) data.starLevel);
                setTextOrEmpty(discount, discountStr);
                // size fills the discounted price and installs fills the struck-through original
                // price.
                setTextOrEmpty(discountPrice, data.size);
                setTextOrEmpty(originalPrice, data.installs);
                setTextOrEmpty(title, data.title);
                setTextOrEmpty(subhead, data.des);

                loadRemoteImage(adIcon, data.icon);
                loadRemoteImage(adLogo, data.creatives);

                if (!TextUtils.isEmpty(data.btnName)) {
                    buyButton.setText(data.btnName);
                }

                bindItemClick(data, itemLayout, itemView, position);
                bindItemClick(data, buyButton, itemView, position);
                bindNativeView(data, itemView, position);
            }
        }
    }

    /**
     * Type 4 card for a Google NativeAppInstallAd; the constructor registers the asset views with
     * the NativeAppInstallAdView once, so bind only fills them.
     */
    class AppInstallAdHolder extends ViewHolder {

        GoogleLocaleTextView title;

        ReportImageView icon;

        GoogleAssertRemoteImageView contentIcon;

        GoogleLocaleTextView button;

        GoogleLocaleTextView subhead;

        NativeAppInstallAdView appInstallRoot;

        public AppInstallAdHolder(View view) {
            title = (GoogleLocaleTextView) view.findViewById(R.id.adv_title);
            icon = (ReportImageView) view.findViewById(R.id.adv_icon);
            contentIcon = (GoogleAssertRemoteImageView) view.findViewById(R.id.contentad_icon);
            button = (GoogleLocaleTextView) view.findViewById(R.id.download_btn);
            subhead = (GoogleLocaleTextView) view.findViewById(R.id.subhead);
            appInstallRoot = (NativeAppInstallAdView) view.findViewById(R.id.root);

            appInstallRoot.setHeadlineView(title);
            appInstallRoot.setCallToActionView(button);
            appInstallRoot.setImageView(icon);
            appInstallRoot.setIconView(contentIcon);
            appInstallRoot.setBodyView(subhead);
        }

        @Override
        public void bind(View itemView, int position, AdvData data) {
            super.bind(itemView, position, data);

            if (data != null) {
                // A Google ad of any other class leaves the card as it was.
                if (data.googleAd != null && (data.googleAd.nativeAd instanceof NativeAppInstallAd)) {
                    NativeAppInstallAd appInstallAd = (NativeAppInstallAd) (data.googleAd.nativeAd);
                    setTextOrEmpty(title, appInstallAd.getHeadline());
                    setTextOrEmpty(button, appInstallAd.getCallToAction());
                    setTextOrEmpty(subhead, appInstallAd.getBody());
                    if (contentIcon != null && appInstallAd.getIcon() != null && appInstallAd.getIcon().getUri() != null) {
                        loadRemoteImage(contentIcon, appInstallAd.getIcon().getUri().toString());
                        contentIcon.setTag(data);
                    }
                    // Each asset view is tagged with the AdvData it shows.
                    if (title != null) title.setTag(data);
                    if (button != null) button.setTag(data);
                    if (subhead != null) subhead.setTag(data);
                    if (icon != null) {
                        icon.setTag(data);
                    }


                    // The main image is decoded at 264 by 198 dp converted to pixels; when the
                    // bitmap arrives, resizeImage fits the image view to its aspect ratio before
                    // it is shown.
                    final int width = ScreenUtil.dpToPxInt(context, 264);
                    final int height = ScreenUtil.dpToPxInt(context, 198);
                    ImageCacheManager.getInstance().displayImageResized(data.creatives, icon, R.mipmap.adv_default_icon, width, height, new ImageDisplayListener() {
                        @Override
                        public void setBitmap(ImageView imageView, Bitmap bitmap) {
                            if (bitmap != null) {
                                int w = bitmap.getWidth();
                                int h = bitmap.getHeight();
                                resizeImage(AppInstallAdHolder.this.icon, width, height, w, h);
                                AppInstallAdHolder.this.icon.setImageBitmap(bitmap);
                            }
                        }
                    });
                    // setNativeAd runs after the assets are filled, tying the populated view to
                    // this ad.
                    appInstallRoot.setNativeAd(appInstallAd);
                }


            }
        }
    }

    /**
     * Type 5 card for a Google NativeContentAd; its image comes from data.creatives rather than
     * from the ad object.
     */
    class ContentAdHolder extends ViewHolder {

        GoogleLocaleTextView title;

        GoogleLocaleTextView subhead;

        GoogleAssertRemoteImageView icon;

        GoogleLocaleTextView button;

        NativeContentAdView contentRoot;

        public ContentAdHolder(View view) {
            title = (GoogleLocaleTextView) view.findViewById(R.id.adv_title);
            subhead = (GoogleLocaleTextView) view.findViewById(R.id.subhead);
            icon = (GoogleAssertRemoteImageView) view.findViewById(R.id.adv_icon);
            button = (GoogleLocaleTextView) view.findViewById(R.id.download_btn);
            contentRoot = (NativeContentAdView) view.findViewById(R.id.root);

            contentRoot.setHeadlineView(title);
            contentRoot.setCallToActionView(button);
            contentRoot.setImageView(icon);
            contentRoot.setBodyView(subhead);
        }

        @Override
        public void bind(View itemView, int position, AdvData data) {
            super.bind(itemView, position, data);

            if (data != null) {
                if (data.googleAd != null && (data.googleAd.nativeAd instanceof NativeContentAd)) {
                    NativeContentAd contentAd = (NativeContentAd) (data.googleAd.nativeAd);
                    setTextOrEmpty(title, contentAd.getHeadline());
                    setTextOrEmpty(button, contentAd.getCallToAction());
                    setTextOrEmpty(subhead, contentAd.getBody());
                    if (contentRoot != null) {
                        loadRemoteImage(icon, data.creatives);
                    }

                    if (title != null) title.setTag(data);
                    if (button != null) button.setTag(data);
                    if (subhead != null) subhead.setTag(data);
                    if (icon != null) icon.setTag(data);

                    // As in the install card, setNativeAd comes last, once the text, image and
                    // tags are set.
                    contentRoot.setNativeAd(contentAd);
                }
            }
        }
    }

    /**
     * Landscape or square bitmaps fill the view both ways; portrait ones fill the height and get a
     * width in proportion to maxHeight. Example: a 300x600 bitmap with maxHeight 396 px gets width
     * 0.5 × 396 = 198 px. A zero height only occurs with width at least zero, which takes the
     * first branch, so the division never sees zero.
     */
    private void resizeImage(ImageView imageView, int maxWidth, int maxHeight, int oldWidth, int oldHeight) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (oldWidth >= oldHeight) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = (int) (((float) oldWidth / oldHeight) * maxHeight);
        }
        imageView.setLayoutParams(params);
    }

    /**
     * 展示广告对话框
     *
     * @param advData 广告数据
     */
    private void showAdDialog(AdvData advData) {
        // Null data does nothing. A dialog still showing is dismissed before the field is
        // replaced, so at most one is on screen.
        if (advData != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = new AdLoadingDialog(context, advData);
            // Not cancelable, so the back key is handled only by the key listener below.
            dialog.setCancelable(false);
            // When the dialog dismisses itself it is closed and the close listener, if any, is
            // told; a back-key close does not call the listener.
            dialog.setDismissListener(new AdLoadingDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    dismissDialog();
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acts on the key release only, so one press closes once; back is consumed and
                    // all other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        dismissDialog();
                        return true;
                    }
                    return false;
                }
            });
            Window window = dialog.getWindow();
            // The window type comes from WindowOverlayUtil, so the dialog is shown as an overlay
            // window.
            window.setType(WindowOverlayUtil.getOverlayWindowType(context));
            Utils.showDialog(dialog);
        }
    }

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        // Dismisses only a dialog that is showing; the field keeps its reference afterwards.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Callback for when the loading dialog from showAdDialog closes itself.
     */
    public interface AdCloseListener {
        void onClose();
    }
}
