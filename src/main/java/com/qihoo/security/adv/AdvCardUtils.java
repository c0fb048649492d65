/*
 * Places ad cards in a card list, maps ad data to card types and placement ids, handles ad clicks
 * and releases native ads. getCardIndex counts only content cards, skipping the group types in
 * skipTypes and earlier ad cards, so an ad lands after a chosen number of real cards. getCardType
 * and getFullCardType branch on sid, and sid 3 is split further by the class of its Google native
 * ad. handleAdvClick reports and logs the click before dispatching on sid.
 */
package com.qihoo.security.adv;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.init.MagicSdk;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.CardType;
import com.qihoo.security.adv.holder.AdvCard;

import java.util.HashSet;
import java.util.List;

public class AdvCardUtils {

    /**
     * Group card types that do not count as shown content when placing an ad. The static block
     * fills the set once.
     */
    private static HashSet<CardType> skipTypes = new HashSet<CardType>();
    static {
        skipTypes.add(CardType.CARD_TYPE_GROUP_BATTERY_INFO);
        skipTypes.add(CardType.CARD_TYPE_GROUP_BATTERY_SAVER);
        skipTypes.add(CardType.CARD_TYPE_GROUP_BATTERY_SCENES);
        skipTypes.add(CardType.CARD_TYPE_GROUP_HOT_FEATURE);
        skipTypes.add(CardType.CARD_TYPE_GROUP_CHARGE_RECORD);
        skipTypes.add(CardType.CARD_TYPE_GROUP_CHARGE_MAINTENANCE);
        skipTypes.add(CardType.CARD_TYPE_GROUP_BATTERY_STATUS);
        skipTypes.add(CardType.CARD_TYPE_GROUP_OPT_TIPS);
        skipTypes.add(CardType.CARD_TYPE_GROUP_MORE_FEATURE);
        skipTypes.add(CardType.CARD_TYPE_GROUP_CHARGING);
        skipTypes.add(CardType.CARD_TYPE_GROUP_SAVE);
    }

    /**
     * Position 0 is never examined, so the result is always between 1 and size. Example: size 6,
     * targetIndex 3, cards 1 and 2 both counted. At i=1 the count rises to 2, at i=2 to 3, so i=3
     * is returned. If card 2 were a group card, the count would reach 3 only after card 3, and 4
     * would be returned.
     */
    public static int getCardIndex(List<Card> cardList, int targetIndex) {
        int size = cardList.size();

        if (targetIndex <= 1) {
            return 1;
        }

        if (targetIndex >= size) {
            return size;
        }

        int numOfValidCardShowed = 1;
        Card card;
        for (int i = 1; i < size; i++) {
            card = cardList.get(i);
            // Null entries are skipped before the check, so their positions are never returned and
            // they never count.
            if (card == null) {
                continue;
            }

            if (numOfValidCardShowed == targetIndex) {
                return i;
            }

            if (!skipTypes.contains(card.type) && !(card instanceof AdvCard)) {
                numOfValidCardShowed++;
            }
        }

        // Too few counted cards: the ad is appended at the end.
        return size;
    }

    /**
     * Only a sid 3 ad that has a native ad gets a full Google type. Every other case gets
     * CARD_TYPE_ADV_FULL.
     */
    public static CardType getFullCardType(AdvData data) {
        if (data.sid == 3) {
            if (data.googleAd != null && data.googleAd.nativeAd != null) {
                return data.googleAd.nativeAd instanceof NativeContentAd
                        ? CardType.CARD_TYPE_GOOGLE_CONTENT_FULL
                        : CardType.CARD_TYPE_GOOGLE_INSTALL_FULL;
            } else {
                return CardType.CARD_TYPE_ADV_FULL;
            }
        } else {
            return CardType.CARD_TYPE_ADV_FULL;
        }
    }

    /**
     * For sid 3 with no Google native ad but with hasStraightOff, the method writes backupSid into
     * data.sid and recurses. The caller's object is changed, so later sid-based code such as
     * createCard and handleAdvClick sees the backup sid. For other sids, tp 11, 12 and 14 pick the
     * type. Unlisted tp values, and sid 3 without either option, get CARD_TYPE_ADV.
     */
    public static CardType getCardType(AdvData data) {
        if (data.sid == 3) {
            if (data.googleAd != null && data.googleAd.nativeAd != null) {
                return data.googleAd.nativeAd instanceof NativeContentAd
                        ? CardType.CARD_TYPE_GOOGLE_CONTENT
                        : CardType.CARD_TYPE_GOOGLE_INSTALL;
            } else if (data.hasStraightOff) {
                data.sid = data.backupSid;
                return getCardType(data);
            }
        } else {
            switch (data.tp) {
                case 11:
                    return CardType.CARD_TYPE_ADV;
                case 12:
                    return CardType.CARD_TYPE_ADV_MIX;
                case 14:
                    return CardType.CARD_TYPE_ADV_COMPLEX;
            }
        }
        return CardType.CARD_TYPE_ADV;
    }

    /**
     * Maps an optimization type to a placement id; unlisted types give 0. type must not be null,
     * because switching on a null enum throws NullPointerException. getAdType checks for null
     * before calling this.
     */
    public static int getOptimizeCode(ResultFragment.OptimizeType type) {
        int code = 0;
        switch (type) {
            case ONE_TAP_OPT:
                code = 83;
                break;
            case AUTO_RUN_OPT:
                code = 85;
                break;
            case PEER_WAKE_OPT:
                code = 86;
                break;
            case CLEAN_OPT:
                code = 130;
                break;
        }

        return code;
    }

    /** The result page's ad placement for a type, or null for a type that has none. */
    public static AdvType getAdType(ResultFragment.OptimizeType type) {
        // 0 means no placement, so a null type and an unmapped type both return null without
        // asking MagicSdk.
        int mid = type == null ? 0 : getOptimizeCode(type);
        return mid == 0 ? null : MagicSdk.getInstance().getAdvType(mid);
    }

    /**
     * A second id map for the same types, with the same non-null rule. PEER_WAKE_OPT maps to 86 in
     * both maps.
     */
    public static int getOptimizeCodeAlt(ResultFragment.OptimizeType type) {
        int code = 0;
        switch (type) {
            case ONE_TAP_OPT:
                code = 157;
                break;
            case AUTO_RUN_OPT:
                code = 158;
                break;
            case PEER_WAKE_OPT:
                code = 86;
                break;
            case CLEAN_OPT:
                code = 159;
                break;
        }

        return code;
    }

    /**
     * Every sid is reported and logged first, then dispatched. Sids 0 and 2 open through
     * AdvDataHelper, as do unlisted sids that have hasRealTime. Sids 1 and 7 replay a click on the
     * given view when their ad object and the view are both present. Sid 3 does nothing more. Sid
     * 27 passes the view to the moPubNative ad's handleClick.
     */
    public static void handleAdvClick(Context context, AdvData data, View view) {

        AdvReportHelper.reportAdvClick(context, data);
        AdvClickLogger.logAdClick(data.mid, data.pid, data.sid);

        switch (data.sid) {
            case 0:
            case 2:
                AdvDataHelper.openAdv(data);
                break;
            case 1:
                if (data.nativeAd != null) {
                    if (view != null) {
                        view.performClick();
                    }
                }
                break;
            case 7:
                if (data.vkAd != null) {
                    if (view != null) {
                        view.performClick();
                    }
                }
                break;
            case 3:
                break;
            case 27:
                data.moPubNative.baseNativeAd.handleClick(view);
                break;
            default:
                if (data.hasRealTime) {
                    AdvDataHelper.openAdv(data);
                }
                break;
        }
    }

    /**
     * A null list does nothing. Each non-null ad with a native ad is unregistered from its view,
     * then the list is emptied, so the caller's list is empty afterwards.
     */
    public static void releaseAdv(List<AdvData> dataList) {
        if (dataList == null) return;

        for (AdvData ad : dataList) {
            if (ad == null) continue;

            if (ad.nativeAd != null) {
                ad.nativeAd.unregisterView();
            }
        }
        dataList.clear();
    }
}
