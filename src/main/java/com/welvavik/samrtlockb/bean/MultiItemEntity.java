/*
 * Single-method contract for types that report an int item type through getItemType.
 */
package com.welvavik.samrtlockb.bean;

public interface MultiItemEntity {
    int getItemType();
}
