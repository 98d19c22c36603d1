/*
 * Collects the outcome of one asynchronous card read, either a card or an error message, and lets
 * a test block until it arrives. While waiting it keeps idling the main looper, because replies
 * are delivered there.
 */
package com.drarito.IdReader;

import android.os.Looper;

import com.drarito.IdReader.domain.IdCard;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test side: the outcome of one card read, awaited while the main looper runs (BLE replies come on it). */
public class ReadResult implements OnReadCardListener {
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Integer.MIN_VALUE marks that no onFinish has run yet.
     */
    public int code = Integer.MIN_VALUE;
    public IdCard card;
    public String msg;

    @Override
    public void onFinish(int errCode, IdCard card) {
        this.card = card;
        finish(errCode);
    }

    @Override
    public void onFinish(int errCode, String errMsg) {
        this.msg = errMsg;
        finish(errCode);
    }

    /**
     * Sets the code before releasing the latch, so await sees it once it returns.
     */
    private void finish(int errCode) {
        code = errCode;
        done.countDown();
    }

    public ReadResult await() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Alternates 5 ms latch waits with draining the main looper, for at most 20 seconds.
        // Without the idle() calls, callbacks posted to the main thread would never run.
        while (!done.await(5, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with "no result" if neither onFinish arrived in time.
        assertEquals("no result", 0, done.getCount());
        return this;
    }
}
