/*
 * Drives one ID-card read after a prior step succeeds: it polls the reader with a find-card
 * command every half second for up to 20 seconds, then starts a Bluetooth card read and reports
 * progress from 50 to 100. The shared LockManager flags coordinate the work: isStop can end the
 * search early, and isRunning is cleared by ReadCardCallback to end the read-progress loop. Every
 * failure path cancels the supplied timer before reporting to the caller's listener.
 */
package com.drarito.IdReader.ble;

import android.os.SystemClock;

import com.inuker.bluetooth.library.utils.StringUtils;
import com.drarito.IdReader.ble.listener.ReadIDCardListener;
import com.drarito.IdReader.ble.listener.ShowMsgListener;
import com.drarito.IdReader.ble.param.AppParams;
import com.drarito.IdReader.ble.protocol.FindIDCardPackage;

import java.util.Date;
import java.util.Timer;

/**
 * 寻卡动作回调
 */
class FindCardListener extends ShowMsgListener {

    /**
     * The timer may be null; every cancel site checks for that. The transactionId is passed
     * unchanged to the reader's card-read call.
     */
    FindCardListener(LockManager lockManager, ReadIDCardListener readIDCardListener, String transactionId, Timer timer) {
        this.lockManager = lockManager;
        this.readIDCardListener = readIDCardListener;
        this.transactionId = transactionId;
        this.timer = timer;
    }

    final String transactionId;
    final ReadIDCardListener readIDCardListener;
    final LockManager lockManager;
    final Timer timer;

    @Override
    public void success(int type, Object data) {
        readIDCardListener.progress(10, "正在寻卡", lockManager.countDown);
        try {
            long st = (new Date()).getTime();
            // Resets the stop flag before polling, so a stop request made before this call has no
            // effect on this search.
            lockManager.isStop = false;
            boolean isFind;
            do {
                byte[] returnBytes = lockManager.mHolyReader.sendCmd(new FindIDCardPackage(), lockManager.mAuthInfo);
                // Only a non-empty reply whose first byte is 0x12 counts as a found card; a null
                // or empty reply just keeps polling.
                isFind = returnBytes != null && returnBytes.length > 0 && returnBytes[0] == (byte) 0x12;
                SystemClock.sleep(500);
                // Progress grows by one for every 500 ms elapsed, e.g. after 5000 ms it is 10 + 10
                // = 20, and it reaches about 50 at the 20-second limit.
                readIDCardListener.progress(10 + (int)(((new Date()).getTime() - st)/500), "正在寻卡", lockManager.countDown);
            } while (!lockManager.isStop && !isFind && ((new Date()).getTime() - st) < 20000);
            if (!isFind) {
                if (timer != null) {
                    timer.cancel();
                }
                readIDCardListener.fail(9, AppParams.getNameByType(9));
            } else {
                readIDCardListener.progress(50, "正在读卡", lockManager.countDown);
                // Set before the read starts, so a quick callback from ReadCardCallback that
                // clears it is seen by the loop below.
                lockManager.isRunning = true;
                lockManager.mHolyReader.bluetoothReadCard(transactionId, new ReadCardCallback(this), 0);
                // Walks progress from 50 to 100 at 60 ms per step, roughly 3 seconds. The loop
                // returns as soon as the callback clears isRunning. If the read takes longer, the
                // loop ends at 100 without cancelling the timer, and the callback does that later.
                for (int i = 50; i <= 100; i++) {
                    SystemClock.sleep(60);
                    if (!lockManager.isRunning) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        return;
                    }
                    readIDCardListener.progress(i, "正在读卡", lockManager.countDown);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (timer != null) {
                timer.cancel();
            }
            readIDCardListener.fail(1, AppParams.getNameByType(1));
        }
    }

    @Override
    public void fail(int type, String msg) {
        if (timer != null) {
            timer.cancel();
        }
        // A blank message is replaced by a fixed communication-error text. Any other message is
        // wrapped in newlines and always reported with code 6.
        readIDCardListener.fail(6, StringUtils.isBlank(msg) ? "\n与锁具通讯错误\n" : ("\n" + msg + "\n"));
    }
}
