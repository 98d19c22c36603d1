package com.welvavik.samrtlockb.activitiy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.adapter.SmartlockRecodeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The unlock records screen: the server's records page by page, and the upload of the lock's own
 * log in parts of 10.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockLogActivityTest extends LockScreenTestBase {

    private UnlockLogActivity open() {
        Intent intent = new Intent(app, UnlockLogActivity.class).putExtra("serialNo", SN)
                .putExtra("smartlock", smartLock(SN, ""));
        return Robolectric.buildActivity(UnlockLogActivity.class, intent).setup().get();
    }

    private static RecyclerView.Adapter rows(UnlockLogActivity activity) {
        LRecyclerView list = activity.findViewById(R.id.mRecyclerView);
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
    }

    /** 25 records a minute apart before now on the server; the screen opened on its first page of 20. */
    private UnlockLogActivity openOnFirstPageOf25(long now) {
        for (int i = 0; i < 25; i++) {
            backend.addUnlockRecord(SN, member.id, 2, now - 60_000L * (i + 1));
        }
        UnlockLogActivity activity = open();
        waitFor(() -> rows(activity).getItemCount() == 20);
        return activity;
    }

    /** The first page of 20 on opening, the rest when scrolled to the end, the newest first again on refresh. */
    @Test
    public void listsTheServersRecords() {
        long now = System.currentTimeMillis();
        UnlockLogActivity activity = openOnFirstPageOf25(now);
        LRecyclerView list = activity.findViewById(R.id.mRecyclerView);

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> rows(activity).getItemCount() == 25);

        backend.addUnlockRecord(SN, 77, 4, now);
        list.forceToRefresh();
        waitFor(() -> rows(activity).getItemCount() == 20 && ((SmartlockRecodeAdapter) rows(activity)).getDataList().get(0).getUserserial() == 77);
    }

    /** Records gone from the server between pages: the empty page ends the loading, the list says there is no more. */
    @Test
    public void emptyPageEndsTheLoading() {
        long now = System.currentTimeMillis();
        UnlockLogActivity activity = openOnFirstPageOf25(now);
        LRecyclerView list = activity.findViewById(R.id.mRecyclerView);
        for (BackendServer.UnlockRecord record : backend.getUnlockRecords(SN)) {
            record.lockserialno = record.time < now - 60_000L * 20 ? "gone" : SN;
        }

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        pumpFor(1000);
        list.scrollToPosition(0);
        pumpFor(200);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        pumpFor(200);
        // the footer's text
        assertEquals("已经全部为你呈现了", ReflectionHelpers.getField(list.getAdapter(), "mFooterText"));
        assertEquals(20, rows(activity).getItemCount());
    }

    /** 23 records on the lock go up in parts of 10, 10 and 3, each record once. */
    @Test
    public void uploadsTheLocksLogInParts() {
        uploadAndCheck(23);
    }

    /** With an exact multiple of 10 there is no third, empty part (it would time out). */
    @Test
    public void uploadOfAnExactMultipleEndsAfterItsParts() {
        uploadAndCheck(20);
    }

    private void uploadAndCheck(int count) {
        for (int i = 0; i < count; i++) {
            lock.addUnlockLog(member.id, 2, 1, 0);
        }
        UnlockLogActivity activity = open();
        activity.findViewById(R.id.iv_right).performClick();
        waitFor(() -> "over..".equals(ShadowToast.getTextOfLatestToast()));

        Set<Integer> ids = new HashSet<>();
        for (BackendServer.UnlockRecord record : backend.getUnlockRecords(SN)) {
            ids.add(record.unlocklogid);
        }
        assertEquals(count, ids.size());
        assertEquals(count, ((ProgressBar) activity.findViewById(R.id.upload_log_prograss_bar)).getProgress());
        assertFalse(ShadowToast.showedToast("timeout!!"));
    }
}
