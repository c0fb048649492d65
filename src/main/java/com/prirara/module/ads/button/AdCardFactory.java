/*
 * Builds ad card views from an AdvData record plus a card type and config, and shows the complaint
 * popup for a card. createAdCard fills in defaults and asks resolveLayoutId for a layout resource
 * id based on the card type, usually together with the ad's sid or the config's cardStyle. It then
 * hands off to createCardView, which picks a holder builder by sid and finally calls setItemData
 * on the result. A layout id of 0 means "no layout": builders that take a layout id then return
 * null, while builders that take none ignore it. The config object is shared along the whole path
 * and can be changed on the way (card type, button colors, gradient colors).
 */
package com.prirara.module.ads.button;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.prirara.module.ads.AdsConstants;
import com.prirara.module.ads.R;
import com.prirara.module.ads.util.DensityUtils;
import com.prirara.module.ads.card.BannerHostCard;
import com.prirara.module.ads.card.ClickableCardHolder;
import com.prirara.module.ads.card.ContentAdCard;
import com.prirara.module.ads.card.DirectAdCardHolder;
import com.prirara.module.ads.card.ExpressAdCard;
import com.prirara.module.ads.card.FacebookMediaCardHolder;
import com.prirara.module.ads.card.InstallAdCard;
import com.prirara.module.ads.card.MobvistaMediaCardHolder;
import com.prirara.module.ads.card.ScaledBannerCard;
import com.prirara.module.ads.card.WebAdCard;
import com.prirara.module.ads.complain.ComplainPopupView;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.Complain.ComplainListener;
import com.prirara.module.ads.keep.IContract.IAdvView;
import com.meldabex.adv.help.entity.AdvData;

/**
 * Holds only static methods; implementing AdsConstants makes that interface's constants usable
 * here without qualification.
 */
public class AdCardFactory implements AdsConstants {

    /**
     * create ad card
     *
     * @param context       Context
     * @param adInfo        广告数据 {@link AdvData}
     * @param adCardType    广告类型 {@link AdvCardType}
     * @param cardConfig    页面配置文件 {@link AdvCardConfig}
     * @return {@link IAdvView} 广告view
     */
    public static IAdvView<AdvData, AdvCardConfig> createAdCard(Context context, AdvData adInfo, AdvCardType adCardType, AdvCardConfig cardConfig) {
        // Returns null when the context or the ad data is missing, so callers must be ready for a
        // null card.
        if (context == null || adInfo == null) {
            return null;
        }

        // A null config is replaced by a fresh default one; changes made to it below are then not
        // visible to the caller.
        if (cardConfig == null) {
            cardConfig = new AdvCardConfig();
        }

        if (adCardType == null) {
            adCardType = AdvCardType.TYPE_ADV_NORMAL;
        }

        // The card type is written into the config before the layout is resolved or a holder is
        // built. Because this is the caller's own config object when one was passed, the caller's
        // instance is updated too.
        cardConfig.setAdCardType(adCardType);

        // Example: TYPE_ADV_NORMAL with sid 3 resolves to ads_card_item_result_google_view, sid 33
        // to 0, and any other sid to ads_card_item_native_top_image_view.
        int layoutId = resolveLayoutId(adInfo, adCardType, cardConfig);

        return createCardView(context, adInfo, cardConfig, layoutId);

    }

    /**
     * create ad card view with all resource be prepared
     *
     * @param context       Context
     * @param adInfo        广告数据 {@link AdvData}
     * @param adCardConfig  页面配置 {@link AdvCardConfig}
     * @param layoutId      布局id
     * @return {@link IAdvView}
     */
    public static IAdvView<AdvData, AdvCardConfig> createCardView(Context context, AdvData adInfo, AdvCardConfig adCardConfig, int layoutId) {

        // Stays null when the sid falls to the default branch without hasRealTime, or when the
        // chosen builder declines (zero layout, or no native ad).
        IAdvView<AdvData, AdvCardConfig> cardView = null;

        // adInfo must be non-null here, because sid is read directly and this public method lacks
        // the null check createAdCard makes. Each group of sids maps to exactly one builder.
        switch (adInfo.sid) {
            case 0:
            case 2:
            case 27:
            case 100:
                // Yields a card only when the resolved layout id is non-zero.
                cardView = createBasicCard(context, adInfo, adCardConfig, layoutId);
                break;

            case 1:
                cardView = createNormalCard(context, adInfo, adCardConfig, layoutId);
                break;

            /** sid=3 admob */
            case 3:
                cardView = createGoogleCard(context, adInfo, adCardConfig, layoutId);
                break;

            case 7:
            case 40:
            case 42:
            case 43:
            case 66:
                cardView = createPlainCard(context, adInfo, adCardConfig, layoutId);
                break;

            case 15:
            case 31:
            case 32:
            case 46:
            case 53:
            case 56:
            case 57:
            case 58:
            case 64:
            case 67:
            case 69:
                // Needs a non-null native ad; the resolved layout id is not used.
                cardView = createNativeCard(context, adInfo, adCardConfig);
                break;

            case 16: {
                cardView = createFullCard(context, adInfo, adCardConfig, layoutId);
                break;
            }

            case 28:
                // Builds whenever adInfo exists, whatever the layout id, and resets the config's
                // gradient colors as a side effect.
                cardView = createGradientCard(context, adInfo, adCardConfig);
                break;

            case 29:
            case 34:
            case 63:
                // The progress path also binds an ad view onto the holder's item view after
                // construction.
                cardView = createProgressCard(context, adInfo, adCardConfig, layoutId);
                break;

            case 30:
            case 47:
            case 54:
            case 59:
            case 60:
            case 62:
            case 68: {
                // Needs a native ad; the layout id is ignored.
                cardView = createBannerCard(context, adInfo, adCardConfig);
                break;
            }

            case 33:
                // Most resolvers return 0 for sid 33, but this builder takes no layout id. A
                // sid-33 ad therefore still gets a card whenever its native ad is present.
                cardView = createFacebookCard(context, adInfo, adCardConfig);
                break;

            case 41: {
                // Uses its own outer shell layout rather than the shared native one.
                cardView = createAppnextCard(context, adInfo, adCardConfig, layoutId);
                break;
            }

            case 55:
                // Needs nothing but adInfo, so it builds even when the layout id is 0.
                cardView = createSimpleCard(context, adInfo, adCardConfig);
                break;

            default: {
                // An unlisted sid gets the basic card only when hasRealTime is set, and then only
                // with a non-zero layout; otherwise the result is null.
                if (adInfo.hasRealTime) {
                    cardView = createBasicCard(context, adInfo, adCardConfig, layoutId);
                }
                break;
            }
        }

        // setItemData runs once, after construction, with the same config object the holder was
        // built with.
        if (cardView != null) {
            cardView.setItemData(adInfo, adCardConfig);
        }

        return cardView;
    }

    /**
     * get the corresponding layout through card type and ad type
     *
     * @param adInfo        {@link AdvData}
     * @param adCardType    广告类型 {@link AdvCardType}
     * @param adCardConfig  广告外部配置   {@link AdvCardConfig}
     * @return
     */
    private static int resolveLayoutId(AdvData adInfo, AdvCardType adCardType, AdvCardConfig adCardConfig) {

        int layout;

        // A switch on an enum throws NullPointerException for null. createAdCard rules that out by
        // defaulting the type to TYPE_ADV_NORMAL.
        switch (adCardType) {
            case TYPE_ADV_FULL:
                layout = resolveFullLayout(adCardConfig);
                break;
            case TYPE_ADV_DEMI_FULL:
                layout = resolveDemiFullLayout(adInfo);
                break;
            case TYPE_ADV_SMARTLOCK:
                layout = resolveSmartLockLayout(adInfo, adCardConfig);
                break;
            case TYPE_ADV_IMAGE_BOTTOM:
                layout = resolveBottomImageLayout(adInfo);
                break;
            case TYPE_ADV_NEWS:
                layout = resolveNewsLayout(adInfo, adCardConfig);
                break;
            case TYPE_ADV_NORMAL:
                layout = resolveTopImageLayout(adInfo);
                break;
            case TYPE_ADV_PUSH_NO_BNT:
                layout = resolvePushLayout(adInfo);
                break;
            case TYPE_ADV_FAMILY:
                // The family layout is chosen for every sid, including 33, so this branch never
                // yields 0.
                layout = resolveFamilyLayout();
                break;
            case TYPE_ADV_APPMANAGER:
                layout = resolveAppManagerLayout(adInfo);
                break;
            case TYPE_ADV_GAME:
                layout = resolveGameLayout(adInfo);
                break;
            case TYPE_CAMERA:
                layout = resolveCameraLayout(adCardConfig);
                break;
            case TYPE_AD_CARD:
                layout = resolvePocketBoostLayout(adCardConfig);
                break;
            default:                // 默认使用顶部加载广告样式
                layout = resolveTopImageLayout(adInfo);
                break;
        }
        return layout;
    }

    /**
     * full card resource
     *
     * @param adCardConfig {@link AdvCardConfig}
     * @return
     */
    private static int resolveFullLayout(AdvCardConfig adCardConfig) {

        int layoutId;

        // Style 33 yields 0, so the layout-based builders return null for it. Any style not listed
        // falls back to the same layout as style 0.
        switch (adCardConfig.cardStyle) {
            case 33:
                layoutId = 0;
                break;
            case 0:
                layoutId = R.layout.ads_card_item_result_full_native_view_1;
                break;
            case 1:
                layoutId = R.layout.ads_card_item_result_full_native_view_2;
                break;
            case 2:
                layoutId = R.layout.ads_card_item_result_full_native_view_jagged;
                break;
            case 3:
                layoutId = R.layout.ads_card_item_full_view_applock;
                break;
            case 4:
                layoutId = R.layout.ads_card_item_result_full_native_view_4;
                break;
            case 5:
                layoutId = R.layout.ads_card_item_result_full_native_view_5;
                break;
            default:
                layoutId = R.layout.ads_card_item_result_full_native_view_1;
                break;
        }

        return layoutId;
    }

    /**
     * demi full card resource
     *
     * @param adInfo {@link AdvData}
     * @return
     */
    private static int resolveDemiFullLayout(AdvData adInfo) {

        int layoutId;

        // sid 33 gets no layout (0) here; the app-manager, game and push resolvers below apply the
        // same rule.
        if (adInfo.sid == 33) {
            layoutId = 0;
        } else {
            layoutId = R.layout.ads_card_item_demi_full_native_view;
        }

        return layoutId;
    }

    /**
     * app manager card resource
     *
     * @param adInfo {@link AdvData}
     * @return
     */
    private static int resolveAppManagerLayout(AdvData adInfo) {

        int layoutId;

        if (adInfo.sid == 33) {
            layoutId = 0;
        } else {
            layoutId = R.layout.ads_card_item_appmanager_view;
        }

        return layoutId;
    }

    /**
     * game card resource
     *
     * @param adInfo {@link AdvData}
     * @return
     */
    private static int resolveGameLayout(AdvData adInfo) {

        int layoutId;

        if (adInfo.sid == 33) {
            layoutId = 0;
        } else {
            layoutId = R.layout.ads_card_item_hot_game;
        }

        return layoutId;
    }

    /**
     * smart lock card resource
     *
     * @param adInfo        {@link AdvData}
     * @param adCardConfig  {@link AdvCardConfig}
     * @return
     */
    private static int resolveSmartLockLayout(AdvData adInfo, AdvCardConfig adCardConfig) {

        int layoutId;

        // Both branches look at cardStyle. For sid 3 only two layouts exist: styles 0 and 2 pick
        // the big-button one, and style 1 or any other value picks the small-button one.
        switch (adInfo.sid) {
            case 3:// admob adv
                if (adCardConfig.cardStyle == 0) {
                    layoutId = R.layout.ads_card_item_charging_google_bigbnt_view;
                } else if (adCardConfig.cardStyle == 1) {
                    layoutId = R.layout.ads_card_item_charging_google_smallbnt_view;
                } else if (adCardConfig.cardStyle == 2) {
                    layoutId = R.layout.ads_card_item_charging_google_bigbnt_view;
                } else {
                    layoutId = R.layout.ads_card_item_charging_google_smallbnt_view;
                }
                break;
            case 33:
                layoutId = 0;
                break;
            default: {

                // Styles map as follows: 0 to big opacity, 1 to small opacity, 2 to big
                // transparency. Anything else, such as 5 or -1, gets small transparency.
                if (adCardConfig.cardStyle == 0) {
                    layoutId = R.layout.ads_card_item_charging_native_tm_big_opacity;
                } else if (adCardConfig.cardStyle == 1) {
                    layoutId = R.layout.ads_card_item_charging_native_tm_small_opacity;
                } else if (adCardConfig.cardStyle == 2) {
                    layoutId = R.layout.ads_card_item_charging_native_tm_big_transparency;
                } else {
                    layoutId = R.layout.ads_card_item_charging_native_tm_small_transparency;
                }

            }
        }

        return layoutId;
    }

    /**
     * bottom image card resource
     *
     * @param adInfo {@link AdvData}
     * @return
     */
    private static int resolveBottomImageLayout(AdvData adInfo) {

        int layoutId;

        switch (adInfo.sid) {
            case 3:// admob adv
                layoutId = R.layout.ads_card_item_result_google_view;
                break;
            case 33:
                layoutId = 0;
                break;
            default:
                layoutId = R.layout.ads_card_item_native_bottom_image_view;
        }

        return layoutId;
    }

    /**
     * news card  resource
     *
     * @param adInfo {@link AdvData}
     * @return
     */
    private static int resolveNewsLayout(AdvData adInfo, AdvCardConfig adCardConfig) {

        int layoutId;

        // Besides choosing the layout, this writes button colors into the shared config. Defaults
        // are written only when btnColor exists and both of its entries are <= 0, so a caller-set
        // positive color is kept.
        if (adInfo.sid == 33) {
            layoutId = 0;
        } else {
            // Style 1 puts #ffffff in btnColor[0] and #FF689F38 as the text color; every other
            // style swaps the two. btnColor[1] is #FF689F38 in both cases.
            if (adCardConfig.cardStyle == 1) {
                layoutId = R.layout.ads_card_item_news_padding_native_view;
                if (adCardConfig.btnColor != null && adCardConfig.btnColor[0] <= 0 && adCardConfig.btnColor[1] <= 0) {
                    adCardConfig.btnColor[0] = adCardConfig.getColorInt("#ffffff");
                    adCardConfig.btnTextColor = adCardConfig.getColorInt("#FF689F38");
                    adCardConfig.btnColor[1] = adCardConfig.getColorInt("#FF689F38");
                }
            } else {
                layoutId = R.layout.ads_card_item_news_native_view;
                if (adCardConfig.btnColor != null && adCardConfig.btnColor[0] <= 0 && adCardConfig.btnColor[1] <= 0) {
                    adCardConfig.btnColor[0] = adCardConfig.getColorInt("#FF689F38");
                    adCardConfig.btnTextColor = adCardConfig.getColorInt("#ffffff");
                    adCardConfig.btnColor[1] = adCardConfig.getColorInt("#FF689F38");
                }
            }
        }

        return layoutId;
    }

    /**
     * top image card resource
     *
     * @param adInfo {@link AdvData}
     * @return
     */
    private static int resolveTopImageLayout(AdvData adInfo) {

        int layoutId;

        switch (adInfo.sid) {
            case 3:// admob adv
                layoutId = R.layout.ads_card_item_result_google_view;
                break;
            case 33:
                layoutId = 0;
                break;
            default:
                layoutId = R.layout.ads_card_item_native_top_image_view;
        }

        return layoutId;
    }

    /**
     * push card resource
     *
     * @param adInfo {@link AdvData}
     * @return
     */
    private static int resolvePushLayout(AdvData adInfo) {

        int layoutId;

        if (adInfo.sid == 33) {
            layoutId = 0;
        } else {
            layoutId = R.layout.ads_card_item_native_push_nobnt_view;
        }

        return layoutId;
    }

    /**
     * family card resource
     *
     * @return
     */
    private static int resolveFamilyLayout() {
        return R.layout.ads_card_item_family;
    }

    /**
     * pocket card resource
     *
     * @param adCardConfig {@link AdvCardConfig}
     * @return
     */
    private static int resolvePocketBoostLayout(AdvCardConfig adCardConfig) {
        // Only cardStyle 0 has a layout; any other style gives 0, and therefore no card from the
        // layout-based builders.
        return adCardConfig.cardStyle == 0 ? R.layout.ad_item_card_pocket_boost : 0;
    }

    /**
     * camera card resource
     *
     * @param adCardConfig {@link AdvCardConfig}
     * @return
     */
    private static int resolveCameraLayout(AdvCardConfig adCardConfig) {
        int layoutId;
        // Styles 0, 1 and 2 each have a layout; any other value gives 0.
        switch (adCardConfig.cardStyle) {

            case 0:
                layoutId = R.layout.ad_item_camera_home;
                break;
            case 1:
                layoutId = R.layout.ad_item_camera_banner;
                break;
            case 2:
                layoutId = R.layout.ad_item_camera_result;
                break;
            default:
                layoutId = 0;
                break;
        }
        return layoutId;

    }

    /**
     * basic card
     *
     * @param context       Context
     * @param adInfo        {@link AdvData}
     * @param adCardConfig  {@link AdvCardConfig}
     * @param layoutId      int layoutId
     * @return
     */
    private static IAdvView<AdvData, AdvCardConfig> createBasicCard(Context context, AdvData adInfo, AdvCardConfig adCardConfig, int layoutId) {

        IAdvView<AdvData, AdvCardConfig> cardView = null;

        // A zero id means the resolver found no layout for this type and sid, so no card is built.
        // Otherwise the shared native shell is inflated and the resolved layout id is handed to
        // the holder.
        if (adInfo != null && layoutId != 0) {
            View itemView = View.inflate(context, R.layout.ads_card_layout_native, null);
            cardView = new ClickableCardHolder(itemView, adInfo, adCardConfig, layoutId);
        }

        return cardView;
    }

    /**
     * plain card
     *
     * @param context
     * @param adInfo
     * @param adCardConfig
     * @param layoutId
     * @return
     */
    private static IAdvView<AdvData, AdvCardConfig> createPlainCard(Context context, AdvData adInfo, AdvCardConfig adCardConfig, int layoutId) {

        IAdvView<AdvData, AdvCardConfig> cardView = null;

        // Builds the same holder, with the same shell and zero-layout rule, as createBasicCard; it
        // is reached for sids 7, 40, 42, 43 and 66.
        if (adInfo != null && layoutId != 0) {
            View itemView = View.inflate(context, R.layout.ads_card_layout_native, null);
            cardView = new ClickableCardHolder(itemView, adInfo, adCardConfig, layoutId);
        }

        return cardView;
    }

    /**
     * For sid 16: same shell and zero-layout rule as the basic card, but the holder is
     * MobvistaMediaCardHolder.
     */
    private static IAdvView<AdvData, AdvCardConfig> createFullCard(Context context, AdvData adInfo, AdvCardConfig adCardConfig, int layoutId) {
        IAdvView<AdvData, AdvCardConfig> cardView = null;
        if (adInfo != null && layoutId != 0) {
            View itemView = View.inflate(context, R.layout.ads_card_layout_native, null);
            cardView = new MobvistaMediaCardHolder(itemView, adInfo, adCardConfig, layoutId);
        }

        return cardView;

    }

    /**
     * For sid 1: same shell and zero-layout rule as the basic card, but the holder is
     * FacebookMediaCardHolder.
     */
    private static IAdvView<AdvData, AdvCardConfig> createNormalCard(Context context, AdvData adInfo, AdvCardConfig adCardConfig, int layoutId) {
        IAdvView<AdvData, AdvCardConfig> cardView = null;
        if (adInfo != null && layoutId != 0) {
            View itemView = View.inflate(context, R.layout.ads_card_layout_native, null);
            cardView = new FacebookMediaCardHolder(itemView, adInfo, adCardConfig, layoutId);
        }

        return cardView;
    }

    /**
     * progress card create
     *
     * @param context       Context
     * @param adInfo        {@link AdvData}
     * @param adCardConfig  {@link AdvCardConfig},
     * @param layoutId      int layoutId
     * @return
     */
    private static IAdvView<AdvData, AdvCardConfig> createProgressCard(Context context, AdvData adInfo, AdvCardConfig adCardConfig, int layoutId) {

        IAdvView<AdvData, AdvCardConfig> cardView = null;

        // The holder must exist before its item view can be fetched. AdViewHelper.bindAdView fills
        // that view from adInfo, and the returned view is registered on the card through
        // setAdView.
        if (adInfo != null && layoutId != 0) {
            View itemView, parent;
            parent = View.inflate(context, R.layout.ads_card_layout_native, null);
            cardView = new ClickableCardHolder(parent, adInfo, adCardConfig, layoutId);

            itemView = cardView.getItemView();

            View adView = AdViewHelper.bindAdView(adInfo, itemView);

            cardView.setAdView(adView);
        }

        return cardView;
    }

    /**
     * google card which application and content are supported
     *
     * @param context
     * @param adInfo
     * @param adCardConfig
     * @param layoutId
     * @return
     */
    private static IAdvView<AdvData, AdvCardConfig> createGoogleCard(Context context, AdvData adInfo, AdvCardConfig adCardConfig, int layoutId) {

        IAdvView<AdvData, AdvCardConfig> cardView = null;

        // Requires a native ad, and the concrete ad class decides the shell. NativeContentAd gets
        // the content layout and ContentAdCard; every other class gets the install layout and
        // InstallAdCard. The layout id is passed through without a zero check.
        if (adInfo != null && adInfo.getNativeAd() != null) {

            if (adInfo.googleAd.nativeAd instanceof NativeContentAd) {
                View parent = View.inflate(context, R.layout.ads_card_layout_google_content, null);
                cardView = new ContentAdCard(parent, adInfo, adCardConfig, layoutId);
            } else {
                View parent = View.inflate(context, R.layout.ads_card_layout_google_install, null);
                cardView = new InstallAdCard(parent, adInfo, adCardConfig, layoutId);
            }
        }

        return cardView;
    }

    /**
     * appnext 广告单独一套解析方法
     *
     * @param context       Context
     * @param adInfo        {@link AdvData}
     * @param adCardConfig  {@link AdvCardConfig}
     * @param layoutId      int layoutId
     * @return
     */
    private static IAdvView<AdvData, AdvCardConfig> createAppnextCard(Context context, AdvData adInfo, AdvCardConfig adCardConfig, int layoutId) {

        IAdvView<AdvData, AdvCardConfig> cardView = null;

        // Zero-layout rule as for the basic card, but with the ads_card_layout_appnext shell.
        if (adInfo != null && layoutId != 0) {
            View itemView = View.inflate(context, R.layout.ads_card_layout_appnext, null);
            cardView = new ClickableCardHolder(itemView, adInfo, adCardConfig, layoutId);
        }

        return cardView;
    }

    /**
     * banner card
     *
     * @param context       Context
     * @param adInfo        {@link AdvData}
     * @param adCardConfig  {@link AdvCardConfig}
     * @return banner card
     */
    private static IAdvView<AdvData, AdvCardConfig> createBannerCard(Context context, AdvData adInfo, AdvCardConfig adCardConfig) {
        IAdvView<AdvData, AdvCardConfig> simpleAdCard = null;
        // Requires a native ad; the card is built on the banner shell with no layout id.
        if (adInfo != null && adInfo.getNativeAd() != null) {
            View itemView = View.inflate(context, R.layout.ads_card_layout_banner, null);
            simpleAdCard = new ScaledBannerCard(itemView, adInfo, adCardConfig);
        }
        return simpleAdCard;
    }

    /**
     * express card
     *
     * @param context       Context
     * @param adInfo        {@link AdvData}
     * @param adCardConfig  {@link AdvCardConfig}
     * @return {@link ExpressAdCard}
     */
    private static IAdvView<AdvData, AdvCardConfig> createFacebookCard(Context context, AdvData adInfo, AdvCardConfig adCardConfig) {
        IAdvView<AdvData, AdvCardConfig> simpleAdCard = null;
        // Requires a native ad and takes no layout id, which is what lets sid 33 build despite its
        // layout being 0.
        if (adInfo != null && adInfo.getNativeAd() != null) {
            View itemView = View.inflate(context, R.layout.ads_card_layout_native, null);
            simpleAdCard = new ExpressAdCard(itemView, adInfo, adCardConfig);
        }
        return simpleAdCard;
    }

    /**
     * card with the gradient colors reset
     *
     * @param context       Context
     * @param adInfo        {@link AdvData}
     * @param adCardConfig  {@link AdvCardConfig}
     * @return {@link BannerHostCard}
     */
    private static IAdvView<AdvData, AdvCardConfig> createGradientCard(Context context, AdvData adInfo, AdvCardConfig adCardConfig) {
        IAdvView<AdvData, AdvCardConfig> simpleAdCard = null;
        if (adInfo != null) {
            View itemView;
            // Both gradient colors are zeroed on the shared config before the card is built, so
            // any later use of the same config also sees 0. This is the only holder that also
            // receives the context.
            adCardConfig.beginColor = 0;
            adCardConfig.endColor = 0;
            itemView = View.inflate(context, R.layout.ads_card_layout_native, null);
            simpleAdCard = new BannerHostCard(context, itemView, adInfo, adCardConfig);
        }
        return simpleAdCard;
    }

    /**
     * For sids 15, 31, 32, 46, 53, 56, 57, 58, 64, 67 and 69: builds DirectAdCardHolder on the
     * native shell when a native ad is present, ignoring any layout id.
     */
    private static IAdvView<AdvData, AdvCardConfig> createNativeCard(Context context, AdvData adInfo, AdvCardConfig adCardConfig) {
        IAdvView<AdvData, AdvCardConfig> simpleAdCard = null;
        if (adInfo != null && adInfo.getNativeAd() != null) {
            View itemView = View.inflate(context, R.layout.ads_card_layout_native, null);
            simpleAdCard = new DirectAdCardHolder(itemView, adInfo, adCardConfig);
        }
        return simpleAdCard;
    }

    /**
     * simple card
     *
     * @param context       Context
     * @param adInfo        {@link AdvData}
     * @param adCardConfig  {@link AdvCardConfig}
     * @return
     */
    private static IAdvView<AdvData, AdvCardConfig> createSimpleCard(Context context, AdvData adInfo, AdvCardConfig adCardConfig) {
        IAdvView<AdvData, AdvCardConfig> simpleAdCard = null;
        // Only adInfo is required; WebAdCard is built on the native shell.
        if (adInfo != null) {
            View itemView = View.inflate(context, R.layout.ads_card_layout_native, null);
            simpleAdCard = new WebAdCard(itemView, adInfo, adCardConfig);
        }
        return simpleAdCard;
    }

    /**
     * 投诉弹窗功能
     *
     * @param anchor   锚点
     * @param parent   容器
     * @param adInfo   {@link AdvData}
     * @param listener ComplainListener
     */
    public static void showComplainPopup(View anchor, View parent, final FrameLayout popupContainer, final AdvData adInfo, final ComplainListener listener, final boolean useCustomDialog) {
        // Does nothing without an anchor or a parent; the context is taken from parent.
        if (anchor == null || parent == null) {
            return;
        }
        final Context context = parent.getContext();
        View customView = View.inflate(context, R.layout.ads_complaint_popwindow, null);
        RelativeLayout popupView = (RelativeLayout) customView.findViewById(R.id.ads_complaint_pop);

        // The fourth argument, true, makes the window focusable. Together with outside touch
        // enabled and a background drawable set, a touch outside closes the window, which fires
        // onDismiss.
        final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Every dismissal, whether from a click or an outside touch, is forwarded to
        // listener.onPopupDismiss when a listener is given.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onPopupDismiss();
                }
            }
        });
        popupWindow.showAsDropDown(anchor);
        // A click on the popup body first notifies the listener. It then either opens the
        // complaint dialog or re-shows the window shifted up by DensityUtils.getPopupYOffset
        // pixels, and finally dismisses the window.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopupClick(v);
                }
                if (useCustomDialog) {
                    if (context != null) {
                        showComplainDialog(context, parent, popupContainer, adInfo, listener);
                    }
                } else {
                    popupWindow.showAsDropDown(anchor, 0, -DensityUtils.getPopupYOffset(context));
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 展示投诉弹窗
     *
     * @param context Context
     * @param parent  容器
     * @param adInfo  {@link AdvData}
     * @param listener {@link ComplainListener}
     */
    private static void showComplainDialog(Context context, View parent, FrameLayout popupContainer, AdvData adInfo, ComplainListener listener) {
        // The dialog view gets parent and adInfo and is shown inside popupContainer.
        new ComplainPopupView(context, parent, adInfo, listener).show(popupContainer);
    }

}
