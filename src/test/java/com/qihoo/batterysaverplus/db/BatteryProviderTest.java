/*
 * Tests the battery database through BatteryDataManager and BatteryRecordDao. It inserts task,
 * temperature and charge rows at set ages, checks what the queries count and sum, and checks that
 * deleting expired data keeps only recent charge sessions.
 */
package com.qihoo.batterysaverplus.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryProviderTest {

    /**
     * The cursor is closed even if getCount throws.
     */
    private static int count(Cursor cursor) {
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** Task records, temperatures and charge sessions go through the registered provider and expire by age. */
    @Test
    public void recordsAreStoredQueriedAndExpired() {
        Context context = RuntimeEnvironment.getApplication();
        BatteryDataManager data = BatteryDataManager.getInstance(context);
        long now = System.currentTimeMillis();
        // 24 × 3,600,000 = 86,400,000 ms.
        long day = 24 * 3600000L;

        assertTrue(data.insertTaskRecord("boost", 2, now - day, 30) > 0);
        data.insertTaskRecord("boost", 2, now - 9 * day, 30);
        data.insertTaskRecord("cool", 3, now - day, 10);
        // Of the three rows, only the day-old boost row with 2 counts; the nine-day-old row and
        // the row with 3 do not.
        assertEquals(1, data.countRecentTasks(2));

        data.insertTemperature(30f, now - 40 * 60000L);
        data.insertTemperature(34f, now - 50 * 60000L);
        // Column 0 counts and column 1 sums the 40- and 50-minute-old rows: 2 and 30+34=64; the
        // 10-minute-old row is left out.
        data.insertTemperature(50f, now - 10 * 60000L);
        Cursor temperatures = data.queryRecentTemperature();
        assertTrue(temperatures.moveToFirst());
        assertEquals(2, temperatures.getInt(0));
        assertEquals(64f, temperatures.getFloat(1), 0.01f);
        temperatures.close();

        BatteryRecordDao dao = BatteryRecordDao.getInstance(context);
        int recent = dao.insertChargeStart(now - 2 * 3600000L, 15);
        dao.updateChargeEnd(recent, now - 3600000L, 100, 1, 0);
        int old = dao.insertChargeStart(now - 40 * day, 15);
        dao.updateChargeEnd(old, now - 40 * day + 3600000L, 100, 1, 0);
        // Both finished sessions, 2 hours and 40 days old, fall between 0 and now.
        assertEquals(2, count(dao.queryRecordsBetween(0, now)));

        data.deleteExpiredData();
        // After expiry only the 2-hour-old session is left.
        assertEquals(1, count(data.queryChargeBetween(0, now)));
    }
}
