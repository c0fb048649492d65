/*
 * Turns a list of Card objects into RecyclerView rows. getItemViewType maps each card's type to
 * one of the VIEW_TYPE constants. onCreateViewHolder builds the matching layout and holder and
 * wires taps on the row's content view to the OnItemClickListener. onBindViewHolder then fills the
 * holder from the card at that position, loading ads through AdvViewHelper. The adapter works on
 * the caller's own list, which removeCard and insertCard change and report to the RecyclerView.
 * The calendar listeners are read only when a calendar row is created, so they must be set before
 * that.
 */
package com.qihoo.batterysaverplus.ui.main.holder;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prirara.module.ads.keep.IContract;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.qihoo.batterysaverplus.ui.main.widget.ChargeCalendarView;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.GroupCard;
import com.qihoo.batterysaverplus.ui.main.card.HeaderCard;
import com.qihoo.batterysaverplus.ui.main.cardview.ActionCardViewHolder;
import com.qihoo.batterysaverplus.ui.main.cardview.IconsCardViewHolder;
import com.qihoo.batterysaverplus.ui.main.cardview.CardViewHolder2;
import com.qihoo.batterysaverplus.ui.main.cardview.ListCardViewHolder;
import com.qihoo.batterysaverplus.ui.main.cardview.IconCardViewHolder;
import com.qihoo.batterysaverplus.ui.main.cardview.CardViewHolder;
import com.qihoo.batterysaverplus.ui.main.cardview.BatteryInfoViewHolder;
import com.qihoo.batterysaverplus.ui.main.cardview.CalendarViewHolder;
import com.qihoo.batterysaverplus.ui.main.cardview.BatteryTimeViewHolder;
import com.qihoo.batterysaverplus.ui.main.cardview.ConditionViewHolder;
import com.qihoo.batterysaverplus.ui.main.cardview.GridCardViewHolder;
import com.qihoo.security.adv.AdvViewHelper;
import com.qihoo.security.adv.holder.AdvCard;
import com.qihoo.security.adv.holder.AdvCardView;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo360.mobilesafe.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片显示
 */
public class CardAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each value
     * has its own layout there, so a new type needs a case in both switches.
     */
    public static final int VIEW_TYPE_SPACER = 0;
    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_GROUP = 2;
    public static final int VIEW_TYPE_WITH_BG = 4;
    public static final int VIEW_TYPE_WITH_RIPPLE = 5;
    public static final int VIEW_TYPE_WITH_RIPPLE_OPEND = 6;
    public static final int VIEW_TYPE_NO_RIPPLE = 7;
    public static final int VIEW_TYPE_WITH_RIPPLE_LIST = 8;
    public static final int VIEW_TYPE_BATTERY_STAT = 9;
    public static final int VIEW_TYPE_APP_POWER_USAGE = 10;
    public static final int VIEW_TYPE_APP_USAGE_STAT = 11;
    public static final int VIEW_TYPE_CONDITION = 12;
    public static final int VIEW_TYPE_ADV = 13;
    public static final int VIEW_TYPE_ADV_MIX = 14;
    public static final int VIEW_TYPE_NO_RIPPLE_ICONS = 16;
    public static final int VIEW_TYPE_SPACER_NO_RIPPLE = 17;
    public static final int VIEW_TYPE_NO_RIPPLE_OPTIMIZED_LIST = 18;
    public static final int VIEW_TYPE_NO_RIPPLE_SWITCH_LIST = 19;
    public static final int VIEW_TYPE_WITH_RIPPLE_ICON = 20;
    public static final int VIEW_TYPE_BATTERY_INFO_STATUS = 21;
    public static final int VIEW_TYPE_BATTERY_INFO_REMAINING_TIME = 22;
    public static final int VIEW_TYPE_CALENDAR = 23;
    public static final int VIEW_TYPE_CHRAGE_STATUS = 24;
    public static final int VIEW_TYPE_DEEP_CLEAN = 27;
    public static final int VIEW_TYPE_ADV_FULL = 28;

    private AdvCardView advCardView;
    private ArrayList<AdvCardView> advViews;

    /**
     * Passed only to the charge-maintenance group title when it is bound; the setter does not
     * notify, so a change shows at that row's next bind.
     */
    private boolean chargeMaintenanceOpen = false;
    private Context context;
    /**
     * The caller's list itself, not a copy; removeCard and insertCard change it in place, and
     * every adapter position indexes straight into it.
     */
    private List<Card> cardList = null;
    private OnItemClickListener itemClickListener;
    /**
     * Pixel height of the blank VIEW_TYPE_SPACER view; footerHeight sizes the footer row and stays
     * 0 with the three-argument constructor.
     */
    private int spacerHeight;
    private int footerHeight;

    private CalendarListener calendarCallback;
    /** Cards animate through the AnimationAdapter the list wraps this in; the result page turns it off. */
    private boolean animationEnabled = true;
    private ChargeCalendarView.OnDateClickedListener dateClickListener;

    public AdvCardView getAdvCardView() {
        return advCardView;
    }

    public List<AdvCardView> getAdvCardViews() {
        return advViews;
    }

    /**
     * Rejects a null list at once, so later size and get calls have a list to work on.
     */
    public CardAdapter(final Context context, List<Card> cardList, int spacerHeight) {
        if (cardList == null) {
            throw new RuntimeException("cardList can not be null!");
        }
        this.context = context;
        this.cardList = cardList;
        this.spacerHeight = spacerHeight;
        advViews = new ArrayList<>();
        handler = new Handler();
    }

    /**
     * Same as the other constructor, except headerHeight becomes the spacer height and
     * footerHeight is kept for the footer row.
     */
    public CardAdapter(final Context context, List<Card> cardList, int headerHeight, int footerHeight) {
        if (cardList == null) {
            throw new RuntimeException("cardList can not be null!");
        }
        this.context = context;
        this.cardList = cardList;
        this.spacerHeight = headerHeight;
        this.footerHeight = footerHeight;
        advViews = new ArrayList<>();
        handler = new Handler();
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * Read only in onCreateViewHolder when a calendar row is built, so a callback set after that
     * row exists never sees its calendar view.
     */
    public void setCalendarCallback(CalendarListener calendarCallback) {
        this.calendarCallback = calendarCallback;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Handed to the calendar view only when a calendar row is created; setting it later does not
     * reach existing calendar rows.
     */
    public void setDateClickListener(ChargeCalendarView.OnDateClickedListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }

    /**
     * Each case either inflates a layout into view, which enables tap handling at the end, or
     * builds the holder straight from an inflated layout, which leaves view null and skips tap
     * wiring; title, group, ad and footer rows take the second path.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            // Blank full-width view of spacerHeight pixels; a null card or an unmapped card type
            // also ends up here through getItemViewType's fallback.
            case VIEW_TYPE_SPACER: {
                view = new View(context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spacerHeight);
                view.setLayoutParams(params);

                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // plain view.
                holder = new RecyclerView.ViewHolder(view) {
                };
            }
            break;
            case VIEW_TYPE_TITLE:
                holder = new TitleHolder(LayoutInflater.from(context).inflate(R.layout.header_view, parent, false));
                break;
            case VIEW_TYPE_WITH_RIPPLE:
                view = LayoutInflater.from(context).inflate(R.layout.custom_card_view, parent, false);
                holder = new CardViewHolder2(view);
                break;
            case VIEW_TYPE_WITH_RIPPLE_OPEND:
                view = LayoutInflater.from(context).inflate(R.layout.opend_card_view, parent, false);
                holder = new ActionCardViewHolder(view);
                break;
            case VIEW_TYPE_NO_RIPPLE_ICONS:
                view = LayoutInflater.from(context).inflate(R.layout.stopped_app_card_view, parent, false);
                holder = new IconsCardViewHolder(view);
                break;
            case VIEW_TYPE_WITH_RIPPLE_ICON:
                view = LayoutInflater.from(context).inflate(R.layout.applock_card_view, parent, false);
                holder = new IconCardViewHolder(view);
                break;
            // Three rows are inflated into the list container up front with a fixed height from
            // DensityUtil.dip2px(context, 56), so binding only has to fill them in.
            case VIEW_TYPE_WITH_RIPPLE_LIST: {
                view = LayoutInflater.from(context).inflate(R.layout.list_card_view, parent, false);
                LinearLayout listView = (LinearLayout) view.findViewById(R.id.list);
                holder = new ListCardViewHolder(view);
                for (int i = 0; i < 3; i++) {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.list_card_item, listView, false);
                    // 最后一个item
                    if (i == 2) {
                        itemView.findViewById(R.id.line).setVisibility(View.GONE);
                    }
                    ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 56));
                    itemView.setLayoutParams(itemParams);
                    listView.addView(itemView);
                }
            }
            break;
            // Nine rows are added up front and all start GONE, so a row appears only if the
            // holder's binding makes it visible; the row count is fixed here.
            case VIEW_TYPE_NO_RIPPLE_OPTIMIZED_LIST: {
                view = LayoutInflater.from(context).inflate(R.layout.optimizer_list_card_view, parent, false);

                LinearLayout listView = (LinearLayout) view.findViewById(R.id.list);
                holder = new ListCardViewHolder(view);
                for (int i = 0; i < 9; i++) {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.optimizer_list_card_item, parent, false);
                    itemView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 48));
                    itemView.setLayoutParams(itemParams);
                    listView.addView(itemView);
                }
            }
            break;

            // Same pattern as the optimized list, with five switch rows that start GONE, and the
            // list container explicitly enabled.
            case VIEW_TYPE_NO_RIPPLE_SWITCH_LIST: {
                view = LayoutInflater.from(context).inflate(R.layout.list_card_view_no_ripple, parent, false);

                LinearLayout listView = (LinearLayout) view.findViewById(R.id.list);
                listView
                        .setEnabled(true);
                holder = new ListCardViewHolder(view);
                for (int i = 0; i < 5; i++) {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.switch_detection_list_card_item, parent, false);
                    itemView
                            .setVisibility(View.GONE);
                    ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 56));
                    itemView.setLayoutParams(itemParams);
                    listView.addView(itemView);
                }
            }
            break;
            case VIEW_TYPE_NO_RIPPLE:
                view = LayoutInflater.from(context).inflate(R.layout.custom_card_view_no_ripple, parent, false);
                holder = new CardViewHolder2(view);
                break;
            case VIEW_TYPE_BATTERY_STAT:
                view = LayoutInflater.from(context).inflate(R.layout.battery_stat_card_view, parent, false);
                holder = new BatteryInfoViewHolder(view);
                break;
            // Same three-row shape as VIEW_TYPE_WITH_RIPPLE_LIST, but each row uses the app item
            // layout.
            case VIEW_TYPE_APP_USAGE_STAT: {
                view = LayoutInflater.from(context).inflate(R.layout.list_card_view, parent, false);
                LinearLayout listView = (LinearLayout) view.findViewById(R.id.list);
                holder = new ListCardViewHolder(view);
                for (int i = 0; i < 3; i++) {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.list_card_item_app, listView, false);
                    // 最后一个item
                    if (i == 2) {
                        itemView.findViewById(R.id.line).setVisibility(View.GONE);
                    }
                    ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 56));
                    itemView.setLayoutParams(itemParams);
                    listView.addView(itemView);
                }
            }
            break;
            // Five rows, all visible and none with its divider hidden, in the no-ripple list
            // layout.
            case VIEW_TYPE_APP_POWER_USAGE: {
                view = LayoutInflater.from(context).inflate(R.layout.list_card_view_no_ripple, parent, false);
                LinearLayout listView = (LinearLayout) view.findViewById(R.id.list);
                holder = new ListCardViewHolder(view);
                for (int i = 0; i < 5; i++) {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.list_card_item, listView, false);
                    ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 56));
                    itemView.setLayoutParams(itemParams);
                    listView.addView(itemView);
                }
            }
            break;
            case VIEW_TYPE_CONDITION: {
                view = LayoutInflater.from(context).inflate(R.layout.condition_card_view, parent, false);
                holder = new ConditionViewHolder(view);
            }
            break;
            case VIEW_TYPE_ADV: {
                holder = new AdvNativeHolder(LayoutInflater.from(context).inflate(R.layout.adv_normal_layout, parent, false));
            }
            break;
            // Uses the same layout as VIEW_TYPE_ADV; only the holder class differs, and that class
            // picks the kind number loadAdv passes on.
            case VIEW_TYPE_ADV_MIX: {
                holder = new AdvBannerHolder(LayoutInflater.from(context).inflate(R.layout.adv_normal_layout, parent, false));
            }
            break;
            // The ad frame height is set once here from adjustLayoutHeight, not again on each
            // bind.
            case VIEW_TYPE_ADV_FULL: {
                holder = new AdvCardHolder(LayoutInflater.from(context).inflate(R.layout.adv_full_layout, parent, false));
                adjustLayoutHeight(((AdvCardHolder) holder).adLayout);
            }
            break;
            // The footer is inflated against the parent so that it gets layout params that can be
            // resized to footerHeight; binding applies footerHeight again.
            case VIEW_TYPE_SPACER_NO_RIPPLE: {
                View footerView = LayoutInflater.from(context).inflate(R.layout.footer_view, parent, false);
                ViewGroup.LayoutParams params = footerView.getLayoutParams();
                params.height = footerHeight;
                footerView.setLayoutParams(params);
                holder = new SpacerHolder(footerView);
            }
            break;
            case VIEW_TYPE_GROUP:
                holder = new GroupTitleHolder(LayoutInflater.from(context).inflate(R.layout.group_title_view, parent, false));
                break;
            // Plain holder with no binding step; onBindViewHolder has no branch for it.
            case VIEW_TYPE_WITH_BG:
                view = LayoutInflater.from(context).inflate(R.layout.back_btn_layout, parent, false);
                holder = new RecyclerView.ViewHolder(view) {
                };
                break;
            case VIEW_TYPE_CHRAGE_STATUS:
                view = LayoutInflater.from(context).inflate(R.layout.charge_stat_card_view, parent, false);
                holder = new BatteryTimeViewHolder(view);
                break;
            case VIEW_TYPE_DEEP_CLEAN:
                view = LayoutInflater.from(context).inflate(R.layout.deep_clean_card_view, parent, false);
                holder = new GridCardViewHolder(view);
                break;
            case VIEW_TYPE_BATTERY_INFO_STATUS:
                view = LayoutInflater.from(context).inflate(R.layout.battery_info_stat_card_view, parent, false);
                holder = new BatteryInfoViewHolder(view);
                break;
            // Nine rows with fixed heights, all visible from the start.
            case VIEW_TYPE_BATTERY_INFO_REMAINING_TIME: {
                view = LayoutInflater.from(context).inflate(R.layout.battery_info_list_view_layout, parent, false);
                LinearLayout listView = (LinearLayout) view.findViewById(R.id.list);
                holder = new ListCardViewHolder(view);
                for (int i = 0; i < 9; i++) {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.list_card_item, listView, false);
                    ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 56));
                    itemView.setLayoutParams(itemParams);
                    listView.addView(itemView);
                }
            }
            break;
            // API 16 and later get the ripple layout, and older versions the no-ripple variant.
            // The date listener and calendarCallback are read now, and the callback receives the
            // new ChargeCalendarView before the holder wraps it.
            case VIEW_TYPE_CALENDAR: {
                if (Build.VERSION.SDK_INT > 15) {
                    view = LayoutInflater.from(context).inflate(R.layout.calendar_card_view, parent, false);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.calendar_card_view_no_ripple, parent, false);
                }
                ChargeCalendarView calendarView = (ChargeCalendarView) view.findViewById(R.id.calendar);
                calendarView.setOnDateClickedListener(dateClickListener);
                if (calendarCallback != null) {
                    calendarCallback.onCalendarChanged(calendarView);
                }
                holder = new CalendarViewHolder(view);
            }
            break;
            default:
                break;
        }
        // Taps are caught only on a child with id content, not on the whole row; a layout without
        // that child gets no click handling.
        if (view != null) {
            final View finalView = view.findViewById(R.id.content);
            if (finalView != null) {
                final RecyclerView.ViewHolder finalHolder = holder;
                finalView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps refused by ClickThrottle are dropped. The position is read at tap
                        // time because the holder may have been rebound; it can be
                        // RecyclerView.NO_POSITION (-1) while the row is being removed and is
                        // passed on unchanged.
                        if (ClickThrottle.isTapAllowed()) {
                            int position = finalHolder.getAdapterPosition();
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position, finalHolder);
                            }
                        }
                    }
                });
            }
        }
        return holder;
    }

    /**
     * Dispatches on the holder's class, not the view type; the BatteryInfoViewHolder check sits
     * inside the CardViewHolder branch. Holders that match no branch, such as the spacer and
     * back-button rows, are left as they were created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardViewHolder) {
            // Any exception from binding is caught and logged, so one failing card does not stop the rest
            // of the list from binding.
            try {
                CardViewHolder viewHolder = (CardViewHolder) holder;
                viewHolder.bindCard(cardList.get(position));
                // After binding has set the text, the battery-info temperature title is shrunk
                // until it fits on one line.
                if (holder instanceof BatteryInfoViewHolder) {
                    fitTextSize((LocaleTextView) ((BatteryInfoViewHolder) holder).getItemView().findViewById(R.id.temperature_title));
                }
            } catch (Exception e) {
                Log.e("CardAdapter", "bind card failed at position " + position, e);
            }
        } else if (holder instanceof GroupTitleHolder) {
            GroupTitleHolder groupTitleHolder = (GroupTitleHolder) holder;
            // The cast relies on getItemViewType sending only the group card types to
            // GroupTitleHolder.
            GroupCard card = (GroupCard) cardList.get(position);
            // Only the charge-maintenance group uses the stored open state; every other group
            // binds as closed.
            switch (card.type) {
                case CARD_TYPE_GROUP_CHARGE_MAINTENANCE:
                    groupTitleHolder.bindGroupTitle(chargeMaintenanceOpen, card.groupTitle);
                    break;
                default:
                    groupTitleHolder.bindGroupTitle(false, card.groupTitle);
                    break;
            }
            // Group titles get the same one-line shrink as the battery-info title.
            fitTextSize(groupTitleHolder.titleView);
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).setTitle(((HeaderCard) cardList.get(position)).headerTitle);
        } else if (holder instanceof SpacerHolder) {
            ((SpacerHolder) holder).setHeight(footerHeight);
        } else if (holder instanceof AdvCardHolder) {
            // The last argument is the ad kind handed to AdvViewHelper: 1 for the full ad, 0 for
            // the native ad, 2 for the mix ad.
            loadAdv(cardList.get(position), ((AdvCardHolder) holder).adLayout, 1);
        } else if (holder instanceof AdvNativeHolder) {
            loadAdv(cardList.get(position), ((AdvNativeHolder) holder).adLayout, 0);
        } else if (holder instanceof AdvBannerHolder) {
            loadAdv(cardList.get(position), ((AdvBannerHolder) holder).adLayout, 2);
        }
    }

    /**
     * A null card, or a type with no case here, falls back to VIEW_TYPE_SPACER, a blank row. Many
     * card types share one layout; for example, the toggle-style cards in the first group all use
     * VIEW_TYPE_WITH_RIPPLE.
     */
    @Override
    public int getItemViewType(int position) {
        int type = VIEW_TYPE_SPACER;
        Card card = cardList.get(position);
        if (card != null) {
            switch (card.type) {
                case CARD_TYPE_AUTO_RUN:
                case CARD_TYPE_PEER_WAKE_UP:
                case CARD_TYPE_OVER_HEAT_COOLER:
                case CARD_TYPE_ONE_TAP_OPT:
                case CARD_TYPE_CLEAN:
                case CARD_TYPE_BATTERY_TEMPER:
                case CARD_TYPE_BATTERY_LIFE:
                case CARD_TYPE_LOW_POWER:
                case CARD_TYPE_SAVE_LOCK_POWER:
                case CARD_TYPE_SCREEN_BR:
                case CARD_TYPE_SCREEN_TIMEOUT:
                case CARD_TYPE_MODE_SAVE:
                case CARD_TYPE_SMART_SAVE:
                case CARD_TYPE_EXPLOSION_PROTECTION:
                case CARD_TYPE_CHARGE_MAINTENANCE:
                case CARD_TYPE_CHARGE_NOTICE:
                case CARD_TYPE_SMART_CHARGE:
                case CARD_TYPE_FLOAT_WINDOW:
                case CARD_TYPE_PLUS_MODE:
                case CARD_TYPE_APP_BOOSTER:
                    type = VIEW_TYPE_WITH_RIPPLE;
                    break;
                case CARD_TYPE_APPLOCK:
                    type = VIEW_TYPE_WITH_RIPPLE_ICON;
                    break;
                case CARD_TYPE_BATTERY_STATUS:
                    type = VIEW_TYPE_BATTERY_STAT;
                    break;
                case CARD_TYPE_CHARGE_CALENDAR:
                    type = VIEW_TYPE_CALENDAR;
                    break;
                case CARD_TYPE_CHARGE_STATUS:
                    type = VIEW_TYPE_CHRAGE_STATUS;
                    break;
                case CARD_TYPE_BATTERY_INFO_STATUS:
                    type = VIEW_TYPE_BATTERY_INFO_STATUS;
                    break;
                // The older remaining-time card uses the five-row no-ripple list, and the new
                // variant uses the three-row ripple list.
                case CARD_TYPE_REMAINING_TIME:
                    type = VIEW_TYPE_APP_POWER_USAGE;
                    break;
                case CARD_TYPE_REMAINING_TIME_NEW:
                    type = VIEW_TYPE_WITH_RIPPLE_LIST;
                    break;
                case CARD_TYPE_BATTERY_INFO_REMAINING_TIME:
                    type = VIEW_TYPE_BATTERY_INFO_REMAINING_TIME;
                    break;
                case CARD_TYPE_POWER_RANK:
                    type = VIEW_TYPE_APP_USAGE_STAT;
                    break;
                case CARD_TYPE_OPTIMIZED_LIST:
                    type = VIEW_TYPE_NO_RIPPLE_OPTIMIZED_LIST;
                    break;
                case CARD_TYPE_DEEPCLEAN:
                    type = VIEW_TYPE_DEEP_CLEAN;// 垃圾清理卡片
                    break;
                case CARD_TYPE_HEADER:
                    type = VIEW_TYPE_TITLE;
                    break;
                case CARD_TYPE_CONDITION:
                    type = VIEW_TYPE_CONDITION;
                    break;
                case CARD_TYPE_ADV:
                    type = VIEW_TYPE_ADV;
                    break;
                case CARD_TYPE_ADV_MIX:
                    type = VIEW_TYPE_ADV_MIX;
                    break;
                case CARD_TYPE_ADV_FULL:
                    type = VIEW_TYPE_ADV_FULL;
                    break;
                case CARD_TYPE_EMPTY_FOOTER:
                    type = VIEW_TYPE_SPACER_NO_RIPPLE;
                    break;
                case CARD_TYPE_GROUP_BATTERY_STATUS:
                case CARD_TYPE_GROUP_BATTERY_SAVER:
                case CARD_TYPE_GROUP_OPT_TIPS:
                case CARD_TYPE_GROUP_BATTERY_SCENES:
                case CARD_TYPE_GROUP_CHARGE_RECORD:
                case CARD_TYPE_GROUP_CHARGE_MAINTENANCE:
                case CARD_TYPE_GROUP_HOT_FEATURE:
                case CARD_TYPE_GROUP_MORE_FEATURE:
                case CARD_TYPE_GROUP_BATTERY_INFO:
                    type = VIEW_TYPE_GROUP;
                    break;
                case CARD_TYPE_BACK_BTN:
                    type = VIEW_TYPE_WITH_BG;
                    break;
                case CARD_TYPE_SCREEN_TIMEOUT_OPEND:
                case CARD_TYPE_SCREEN_BR_OPEND:
                case CARD_TYPE_CHARGE_MAINTENANCE_OPEND:
                case CARD_TYPE_FLOAT_WINDOW_OPEND:
                case CARD_TYPE_SMART_CHARGE_OPEND:
                case CARD_TYPE_BOOST_CHARGE_OPEND:
                    type = VIEW_TYPE_WITH_RIPPLE_OPEND;
                    break;
                case CARD_TYPE_BOOST_CHARGE:
                    type = VIEW_TYPE_WITH_RIPPLE;
                    break;
                case CARD_TYPE_STOPPED_AUTO_RUN:
                case CARD_TYPE_STOPPED_PEER_WAKE_UP:
                    type = VIEW_TYPE_NO_RIPPLE_ICONS;
                    break;
                case CARD_TYPE_SWITCH_LIST:
                    type = VIEW_TYPE_NO_RIPPLE_SWITCH_LIST;
                    break;
                default:
                    break;
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Counts every card, including spacers, headers and ads, so adapter positions map one to
        // one onto cardList.
        return cardList.size();
    }

    /**
     * The position must be valid: List.remove throws before the notify otherwise, so the
     * RecyclerView is never told of a removal that did not happen.
     */
    public void removeCard(int position) {
        cardList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * insert card to position
     *
     * @param card
     * @param position
     */
    public void insertCard(Card card, int position) {
        // If the list rejects the position, the card is appended and the notify uses its real
        // index. For example, inserting at 9 into a five-card list puts the card at index 5 and
        // notifies 5.
        int index = position;
        try {
            cardList.add(position, card);
        } catch (Exception e) {
            cardList.add(card);
            index = cardList.size() - 1;
        }
        notifyItemInserted(index);
    }

    /**
     * Takes effect only when the charge-maintenance group row is next bound.
     */
    public void setChargeMaintenanceOpen(boolean chargeMaintenanceOpen) {
        this.chargeMaintenanceOpen = chargeMaintenanceOpen;
    }

    /**
     * Assigned in both constructors and tied to the constructing thread's Looper; fitTextSize
     * posts its passes here.
     */
    private Handler handler;

    /**
     * Allows wrapping, then checks the line count in a posted pass after layout. Each pass that
     * finds more than one line shrinks the text by one pixel and posts another pass; a pass that
     * finds one line makes the view visible. For example, text at 40px that first fits on one line
     * at 36px shrinks over four passes and is shown on the fifth.
     */
    private void fitTextSize(final LocaleTextView textView) {
        textView.setSingleLine(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (textView.getLineCount() > 1) {
                    // getTextSize returns pixels, so COMPLEX_UNIT_PX keeps each step at exactly
                    // one pixel.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() - 1);
                    textView.invalidate();
                    fitTextSize(textView);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sets the ad layout height to the offset kept by CardDataHelper.
     *
     * @param adLayout
     */
    private void adjustLayoutHeight(FrameLayout adLayout) {
        int offset = CardDataHelper.getInstance().getBatteryTempOffset();
        ViewGroup.LayoutParams params = adLayout.getLayoutParams();
        params.height = offset;
    }

    /**
     * Only AdvCard cards carry ad data; any other card leaves the frame untouched. The frame is
     * cleared only when a new ad view was created, so a null result keeps whatever a recycled
     * holder showed before.
     */
    private void loadAdv(final Card advCard, FrameLayout parent, int type) {
        if (advCard instanceof AdvCard) {
            IContract.IAdvView advView = AdvViewHelper.createAdvView(context, type, ((AdvCard) advCard).advData, parent, -1);
            if (advView != null) {
                parent.removeAllViews();
                parent.addView(advView.getItemView());
            }
        }

    }

}
