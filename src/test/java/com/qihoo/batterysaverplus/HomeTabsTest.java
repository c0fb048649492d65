package com.qihoo.batterysaverplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionBarContainer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.mode.ModeActivityTest;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import com.qihoo.batterysaverplus.ui.fragment.main.BatteryPlusFragment;
import com.qihoo.batterysaverplus.ui.fragment.main.ChargeFragment;
import com.qihoo.batterysaverplus.ui.fragment.main.SaveFragment;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.card.CardFactory;
import com.qihoo.batterysaverplus.ui.main.card.CardType;
import com.qihoo.batterysaverplus.ui.main.cardview.CardViewHolder2;
import com.qihoo.batterysaverplus.ui.main.TaskDetailActivity;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.meldabex.widget.Switch;
import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.ClickThrottle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /** An animation left running by an earlier test would stop nineoldandroids' frames (see ResultActivityTest). */
    @Before
    public void clearAnimationsOfEarlierTests() {
        ValueAnimator.clearAllAnimations();
    }

    /** Tapping the battery button optimises in place: a result page opens in the result slot, its cards count the app it ended and list what it applied. */
    @Test
    public void batteryButtonOpensTheResultPageWithCards() throws Exception {
        phoneState();
        ProcessClearManagerTest.runCachedApp();
        ProcessClearManagerTest.bindServiceHub();
        // the screen stays on 10 minutes: the one-tap shortens that
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        CardDataHelper.getInstance().clearItems(CardDataHelper.ChangedEnum.CHANGED_BOOST);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = home.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the title bar lies over the tab's coloured header
        int[] at = new int[2];
        main.getViewPager().getLocationInWindow(at);
        assertTrue(at[1] < main.getSupportActionBar().getHeight());
        // the status scan done, the tab lists the apps to boost (off the main thread)
        for (int i = 0; i < 500 && CardDataHelper.getInstance().getBoostPackages().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        main.findViewById(R.id.battery_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // over the result page it is opaque
        java.lang.reflect.Field background = ActionBarContainer.class.getDeclaredField("mBackground");
        background.setAccessible(true);
        assertEquals(255, ((ColorDrawable) background.get(main.findViewById(android.support.v7.appcompat.R.id.action_bar_container))).getAlpha());

        ResultFragment result = (ResultFragment) main.getSupportFragmentManager().findFragmentById(R.id.result_container);
        assertTrue(result.isAdded());
        assertTrue(main.isInResultPage());
        // the checklist's bottom line is white like its rows on the page's #B210B0
        assertEquals(0xFFFFFFFF, ((TextView) result.getView().findViewById(R.id.hk)).getCurrentTextColor());
        RecyclerView resultCards = (RecyclerView) result.getView().findViewById(R.id.hn);
        assertTrue(resultCards.getAdapter().getItemCount() > 0);
        // its white "Back" lies on a blue dark enough to read it (#2196F3 gave 3.1:1)
        int backs = 0;
        for (int i = 0; i < laidOut(resultCards).getChildCount(); i++) {
            View back = resultCards.getChildAt(i).findViewById(R.id.content);
            if (back instanceof TextView) {
                assertEquals(0xFF1565C0, ((ColorDrawable) back.getBackground()).getColor());
                backs++;
            }
        }
        assertEquals(1, backs);
        // its summary counts the app it ended, and the card under the header lists what it applied
        String summary = ((TextView) result.getView().findViewById(R.id.rq)).getText().toString();
        assertTrue(summary, summary.startsWith("1 app optimized"));
        ViewGroup rows = laidOut(resultCards).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                collect(rows.getChildAt(i), shown);
            }
        }
        assertTrue(shown.toString(), shown.toString().contains("Lock screen saver\nScreen timeout\n"));
        close(home);
    }

    /**
     * The launcher shows its three tabs; the tab strip switches them; the battery tab lists its cards;
     * the save tab's lock-power card opens its task; the charge tab's monthly notice reads "100%".
     */
    @Test
    public void homeShowsThreeTabsAndTheBatteryCards() throws Exception {
        phoneState();
        ChargeManager.instance = null;
        // made on an earlier test's application, it would judge the heat by that one's samples
        BatteryTemperatureManager.instance = null;
        SharedPref.setBoolean(RuntimeEnvironment.getApplication(), "key_charge_maintain", true);
        SharedPref.setBoolean(RuntimeEnvironment.getApplication(), "key_lastcharge_monthly_first_healthy", true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = home.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ViewPager pager = main.getViewPager();
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(main.getCurrentPage() instanceof BatteryPlusFragment);
        // the header tells the battery time left, once its status scan (off the main thread) has answered
        TextView header = (TextView) main.getCurrentPage().getView().findViewById(R.id.description);
        ModeActivityTest.settle(() -> header.getText().length() > 0);
        String left = header.getText().toString();
        assertTrue(left, left.matches("Battery time left: \\d.*"));
        RecyclerView cards = (RecyclerView) main.getCurrentPage().getView().findViewById(R.id.recycler_view);
        // header, clean, phone temperature, battery status, footer
        assertEquals(5, cards.getAdapter().getItemCount());
        StringBuilder texts = new StringBuilder();
        collect(laidOut(cards), texts);
        assertTrue(texts.toString(), texts.toString().contains("3.9V"));
        // the temperature's green (tx_d) and the button's white level read on their grounds
        assertEquals(0xFF1B8565, ((TextView) cards.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.temperature)).getCurrentTextColor());
        assertEquals(0xFF2E7D32, ((ColorDrawable) main.getCurrentPage().getView().findViewById(R.id.battery_btn).getBackground()).getColor());
        // the cards' "Check" in a blue that reads on white (#2196F3 gave 3.1:1)
        assertEquals(0xFF1565C0, ((TextView) cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.operation)).getCurrentTextColor());

        main.findViewById(R.id.tab_save).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.getCurrentPage() instanceof SaveFragment);
        // header, modes, lock-screen saving, low-power saving, app booster, remaining time, footer
        RecyclerView saveCards = (RecyclerView) main.getCurrentPage().getView().findViewById(R.id.recycler_view);
        assertEquals(7, saveCards.getAdapter().getItemCount());
        // the header's "SAVE" (#2196F3) lies on the dark battery art, not on a green one
        Bitmap art = ((BitmapDrawable) ((ImageView) main.getCurrentPage().getView().findViewById(R.id.button_bc)).getDrawable()).getBitmap();
        assertEquals(0xFF0D2B12, art.getPixel(art.getWidth() / 2, art.getHeight() * 3 / 4));
        ModeActivityTest.tap(laidOut(saveCards).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.content));
        // the tap's 600 ms throttle would drop the next test's first tap
        java.lang.reflect.Field lastTap = ClickThrottle.class.getDeclaredField("lastTapTime");
        lastTap.setAccessible(true);
        lastTap.set(null, 0L);
        assertEquals(TaskDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tab_charge).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.getCurrentPage() instanceof ChargeFragment);
        // its group titles (tx_d, as on the white cards) lie on a ground dark enough to read them; so does the button's level
        assertEquals(0xFF000000, ((ColorDrawable) main.getCurrentPage().getView().getBackground()).getColor());
        // and on the ground that fades in under them as the list scrolls up (#1E88E5 gave 1.2:1)
        assertEquals(0xFF000000, ((ColorDrawable) main.getCurrentPage().getView().findViewById(R.id.bg_view).getBackground()).getColor());
        assertEquals(0xFF2E7D32, ((ColorDrawable) main.getCurrentPage().getView().findViewById(R.id.battery_btn).getBackground()).getColor());
        StringBuilder charge = new StringBuilder();
        collect(laidOut((RecyclerView) main.getCurrentPage().getView().findViewById(R.id.recycler_view)), charge);
        assertTrue(charge.toString(), charge.toString().contains("Charge to 100% once a month"));
        close(home);
    }

    /** A card's switch shows the plus mode's state however often the card is bound, and goes with it. */
    @Test
    public void plusModeSwitchKeepsItsStateOnRebind() {
        Application app = RuntimeEnvironment.getApplication();
        CardViewHolder2 holder = new CardViewHolder2(LayoutInflater.from(app).inflate(R.layout.custom_card_view, new FrameLayout(app), false));
        Card plus = CardFactory.create(CardType.CARD_TYPE_PLUS_MODE);
        holder.bindCard(plus);
        boolean shown = ((Switch) holder.itemView.findViewById(R.id.switcher)).isChecked();
        holder.bindCard(plus);
        assertEquals(shown, ((Switch) holder.itemView.findViewById(R.id.switcher)).isChecked());
        // the holder reused for another card
        holder.bindCard(CardFactory.create(CardType.CARD_TYPE_SMART_CHARGE));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.switcher).getVisibility());
    }

    /**
     * What a phone always has and the home tabs read: a battery state (the sticky broadcast), and
     * unbinding a service without its connection's onServiceDisconnected being called.
     */
    public static void phoneState() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /**
     * Leaves a home page as the user does, once the battery tab's status scans (off the main thread)
     * have answered: its tabs leave BatteryMonitor and the minute tick, so no late answer or battery
     * refresh reaches them in a later test. Every test that opens MainActivity ends with it.
     */
    public static void close(ActivityController<MainActivity> home) throws Exception {
        java.lang.reflect.Field field = DataRequestHelper.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor scans = (ThreadPoolExecutor) field.get(null);
        for (int i = 0; i < 1000 && (scans.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        home.pause().stop().destroy();
    }

    private static RecyclerView laidOut(RecyclerView cards) {
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 3000);
        return cards;
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
