/*
 * Contract for a registry that links Item classes to ItemViewProvider instances, exposes both as
 * lists, and resolves a provider either by an integer index or by item class.
 */
package com.welvavik.samrtlockb.widget.multitype;

import android.support.annotation.NonNull;

import com.welvavik.samrtlockb.widget.multitype.data.Item;

import java.util.ArrayList;

public interface TypePool {

    void register(@NonNull Class<? extends Item> itemClass, @NonNull ItemViewProvider provider);

    int indexOf(@NonNull Class<? extends Item> clazz);

    ArrayList<Class<? extends Item>> getContents();

    ArrayList<ItemViewProvider> getProviders();

    ItemViewProvider getProviderByIndex(int index);

    <T extends ItemViewProvider> T getProviderByClass(@NonNull Class<? extends Item> itemClass);
}
