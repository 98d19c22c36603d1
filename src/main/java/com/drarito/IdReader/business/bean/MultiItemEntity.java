/*
 * Contract for objects that report an integer item type to callers.
 */
package com.drarito.IdReader.business.bean;

public interface MultiItemEntity {
    int getItemType();
}
