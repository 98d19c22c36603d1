/*
 * Declares an empty abstract AbsListener subtype, giving this callback kind its own type.
 */
package com.drarito.IdReader.ble.listener;

public abstract class LoginListener extends AbsListener {
}
