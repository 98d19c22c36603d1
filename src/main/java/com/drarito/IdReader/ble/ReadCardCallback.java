/*
 * Handles the reader's card-read result for one FindCardListener run, reaching its LockManager,
 * caller listener and timer through that one reference. Clearing LockManager.isRunning is what
 * makes FindCardListener's 60 ms progress loop return. The callback maps each reader result code
 * to a success or fail call on the caller's listener and then cancels the timer. The
 * string-message variant only finishes the progress and clears the flag.
 */
package com.drarito.IdReader.ble;

import com.inuker.bluetooth.library.utils.StringUtils;
import com.drarito.IdReader.HolyReader;
import com.drarito.IdReader.OnReadCardListener;
import com.drarito.IdReader.domain.IdCard;

/**
 * 蓝牙读卡的回调处理
 */
class ReadCardCallback implements OnReadCardListener {
    ReadCardCallback(FindCardListener findCardListener) {
        this.findCardListener = findCardListener;
    }

    /**
     * Holds the FindCardListener run that started the read. Its lockManager, readIDCardListener
     * and timer fields are used directly.
     */
    final FindCardListener findCardListener;

    @Override
    public void onFinish(int errCode, IdCard card) {
        // Cleared first, so the progress loop in FindCardListener stops at its next check and
        // cannot report a lower value after the 100 below.
        findCardListener.lockManager.isRunning = false;
        // Progress 100 with the success text is reported before the result is examined, so
        // failures also see it.
        findCardListener.readIDCardListener.progress(100, "读卡成功", findCardListener.lockManager.countDown);
        // Every branch dereferences card, so this callback relies on the reader always passing a
        // non-null IdCard. Early branches map results to fixed codes, while the later
        // reader-specific results pass errCode through unchanged.
        switch (errCode) {
            case HolyReader.RESULT_SUCCESS:
                // Only the name is trimmed, and only on success; the other fields are passed as
                // the reader returned them.
                card.setName(card.getName().trim());
                findCardListener.readIDCardListener.success(0, card);
                break;
            case HolyReader.RESULT_CARD_DISCONNECT:
                findCardListener.readIDCardListener.fail(1, card.getStepStr() + "身份证接触不良！");
                break;
            case HolyReader.RESULT_AVATAR_ERROR:
                findCardListener.readIDCardListener.fail(4, card.getStepStr() + "头像解析失败！");
                break;
            case HolyReader.RESULT_QUEUE_WAITING:
                findCardListener.readIDCardListener.fail(5, "" + card.getErrMsg());
                break;
            case HolyReader.RESULT_UNSUPPORTED_CARD:
                findCardListener.readIDCardListener.fail(6, card.getStepStr() + "不支持的卡！");
                break;
            case HolyReader.RESULT_JSON_ERROR:
                findCardListener.readIDCardListener.fail(8, "" + card.getJsonErrorMsg());
                break;
            case HolyReader.RESULT_DEVICE_DISABLE:
                findCardListener.readIDCardListener.fail(9, card.getStepStr() + "设备被禁用！");
                break;
            case HolyReader.RESULT_DEVICE_OWNER_ERR:
                findCardListener.readIDCardListener.fail(10, card.getStepStr() + "设备所有者错误！");
                break;
            case HolyReader.RESULT_LOG_MSG:
                findCardListener.readIDCardListener.fail(15, card.getErrMsg());
                break;
            case HolyReader.RESULT_FINDCARD_NO_CARD:
                findCardListener.readIDCardListener.fail(errCode, card.getStepStr() + "没寻到卡！");
                break;
            case HolyReader.RESULT_NFC_VERIFY_SEND_ERR:
                findCardListener.readIDCardListener.fail(errCode, card.getStepStr() + "数据传输包错误！");
                break;
            case HolyReader.RESULT_NFC_CONTACT_PROBLEM:
                findCardListener.readIDCardListener.fail(errCode, card.getStepStr() + "身份证接触不良！");
                break;
            case HolyReader.RESULT_BLUE_CONTACT_PROBLEM:
                findCardListener.readIDCardListener.fail(errCode, card.getStepStr() + "身份证接触不良！");
                break;
            default:
                // Unlisted results are reported with code 6, using the card's message or a fixed
                // communication-error text when that message is blank.
                findCardListener.readIDCardListener.fail(6, StringUtils.isBlank(card.getErrMsg()) ? "与锁具通讯错误" : "" + card.getErrMsg());
                break;
        }

        // Cancelled after the listener call on every path of this variant, whatever the result.
        if (findCardListener.timer != null) {
            findCardListener.timer.cancel();
        }
    }

    /**
     * 回调结果
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    @Override
    public void onFinish(int errCode, String errMsg) {
        // Unlike the IdCard variant, this one calls neither fail nor success and leaves the timer
        // running; it only finishes the progress and clears isRunning.
        findCardListener.readIDCardListener.progress(100, "读卡失败", findCardListener.lockManager.countDown);
        findCardListener.lockManager.isRunning = false;
    }
}
