/*
 * Exercises DataRequestHelper with a charge-time request. Of two requests, the one cancelled at
 * once must never answer, and the other must answer on the main thread; a null request fails
 * within the call with an error code. One callback, shared by every request, records each answer
 * and, for successes, the thread that delivered it.
 */
package com.qihoo.batterysaverplus.utils.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataRequest;
import com.qihoo.batterysaverplus.utils.data.domain.DataFuture;
import com.qihoo.batterysaverplus.utils.data.domain.charge_time.ChargeTimeRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.charge_time.ChargeTimeResponseBean;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.utils.data.error.DataErrorEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataRequestTest {

    /** The async data layer every screen asks: the bean's strategy answers on the main thread, a cancelled request gets no answer, a request with no strategy fails at once. */
    @Test
    public void answersOnMainThreadUnlessCancelledAndRefusesUnknownRequests() throws Exception {
        final List<Object> answers = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        // onFailure records no thread, so threads holds entries only for successes.
        DataCallBack<ChargeTimeResponseBean> callBack = new DataCallBack<ChargeTimeResponseBean>() {
            @Override
            public void onSuccess(ChargeTimeResponseBean response) {
                answers.add(response);
                threads.add(Thread.currentThread());
            }

            @Override
            public void onFailure(DataError error) {
                answers.add(error);
            }
        };
        // Cancelled through the returned future straight away; this request must never reach the
        // callback.
        DataRequestHelper.requestData(new ChargeTimeRequestBean(), callBack).cancel();
        DataRequestHelper.requestData(new ChargeTimeRequestBean(), callBack);
        // Polls up to 300 times at 10 ms each, about 3 s, for the background work, idling the main
        // looper each round because the answer is delivered there.
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 100 ms and idle give a late answer from the cancelled request time to appear,
        // so a size of 1 shows that it was dropped.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0) instanceof ChargeTimeResponseBean);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));

        answers.clear();
        // The failure arrives inside the call: answers is read without idling, and the returned
        // future already reports finished.
        DataFuture refused = DataRequestHelper.requestData((DataRequest<ChargeTimeResponseBean>) null, callBack);
        assertEquals(DataErrorEnum.DATA_HELEPER_REFLEFT_ERROR.code, ((DataError) answers.get(0)).code);
        assertTrue(refused.isFinished());
    }
}
