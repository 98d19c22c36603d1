/*
 * Abstract AbsListener subtype parameterized with IdCard, declaring no members of its own.
 */
package com.drarito.IdReader.ble.listener.gw;

import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.domain.IdCard;

public abstract class GWReadIDCardListener extends AbsListener<IdCard> {
}
