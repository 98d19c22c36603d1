/*
 * Binds to the locker contract and starts no work when attached.
 */
package com.welvavik.samrtlockb.base.p;

import com.welvavik.samrtlockb.base.v.LockerContract;

public class LockerPresenter extends LockerContract.Presenter {

    private int offset = 0;
    private static final int limit = 5;


    @Override
    public void onAttached() {

    }
}
