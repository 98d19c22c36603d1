/*
 * Contract that maps an Item to a replacement Item and to a Class, both derived from that item.
 */
package com.welvavik.samrtlockb.widget.multitype;

import android.support.annotation.NonNull;

import com.welvavik.samrtlockb.widget.multitype.data.Item;

public interface FlatTypeAdapter {
    Item onFlattenItem(@NonNull Item item);
    Class onFlattenClass(@NonNull Item item);
}
