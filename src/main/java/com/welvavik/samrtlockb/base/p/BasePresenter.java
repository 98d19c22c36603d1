/*
 * Holds a presenter's model and view. setVM stores both and then runs the subclass hook
 * onAttached; onDetached clears only the view.
 */
package com.welvavik.samrtlockb.base.p;

public abstract class BasePresenter<M,V> {
    public M mModel;
    public V mView;

    public void setVM(V v,M m){
        this.mView = v;
        this.mModel = m;
        onAttached();
    }

    public abstract void onAttached();

    public void onDetached(){
        mView = null;
    }
}
