/*
 * Binds to the temporary pass contract and does nothing on attach.
 */
package com.welvavik.samrtlockb.base.p;

import com.welvavik.samrtlockb.base.v.TemporarypassContract;

public class TempPasswoldPresenter extends TemporarypassContract.Presenter {
    @Override
    public void onAttached() {

    }
}
