/*
 * Holds compile-time constants: a debug switch, currently off, and a version label.
 */
package com.drarito.IdReader.utils;

/**
 * 全局变量
 */
public class GlobalValue {
    public static final boolean DEBUG = false;
    public static final String version = "Drarito_2.0.18";

}
