/*
 * Static facade over one process-wide MultiTypePool, so registrations made anywhere are seen by
 * every caller. Each method forwards directly to that instance, adding no checks or locking of its
 * own.
 */
package com.welvavik.samrtlockb.widget.multitype;

import android.support.annotation.NonNull;

import com.welvavik.samrtlockb.widget.multitype.data.Item;

import java.util.ArrayList;

public class GlobalMultiTypePool {
    /**
     * Created when the class loads and never reassigned in this class, so getPool and the static
     * methods always share one instance.
     */
    private static MultiTypePool pool = new MultiTypePool();
    public static void register(@NonNull Class<? extends Item> itemClass, @NonNull ItemViewProvider provider) {
        pool.register(itemClass, provider);
    }

    public static int indexOf(@NonNull Class<? extends Item> clazz) {
        return pool.indexOf(clazz);
    }

    public static ArrayList<Class<? extends Item>> getContents() {
        return pool.getContents();
    }

    public static ArrayList<ItemViewProvider> getProviders() {
        return pool.getProviders();
    }

    public static ItemViewProvider getProviderByIndex(int index) {
        return pool.getProviderByIndex(index);
    }

    /**
     * The generic return lets callers choose the provider subtype without a cast; a wrong choice
     * fails with ClassCastException only at the caller's assignment.
     */
    public static <T extends ItemViewProvider> T getProviderByClass(@NonNull Class<? extends Item> itemClass) {
        return pool.getProviderByClass(itemClass);
    }

    public static MultiTypePool getPool() {
        return pool;
    }
}
