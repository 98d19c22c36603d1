package com.drarito.IdReader;

import com.drarito.IdReader.domain.IdCard;

/**
 * Result of an NFC or Bluetooth ID-card read: the card with its result code (HolyReader.RESULT_*),
 * or a code and message when no card came back.
 */
public interface OnReadCardListener {

    void onFinish(int errCode, IdCard card);

    void onFinish(int errCode, String errMsg);
}
