/*
 * Binds to the welcome contract and starts no work when attached.
 */
package com.welvavik.samrtlockb.base.p;

import com.welvavik.samrtlockb.base.v.WelcomeContract;

public class WelcomePresenter extends WelcomeContract.Presenter {

    @Override
    public void onAttached() {

    }
}
