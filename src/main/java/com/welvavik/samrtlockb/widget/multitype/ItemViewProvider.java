/*
 * Base for view binders that pair an Item subtype C with a ViewHolder type V: subclasses build the
 * holder from the given inflater and parent, then fill it from an item.
 */
package com.welvavik.samrtlockb.widget.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welvavik.samrtlockb.widget.multitype.data.Item;

public abstract class ItemViewProvider<C extends Item, V extends RecyclerView.ViewHolder> {

    @NonNull protected abstract V onCreateViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull V holder, @NonNull C item);

    /**
     * 回调Item位置通知
     * @param position
     */
    protected void getCurrentPositon(int position) {};
}
