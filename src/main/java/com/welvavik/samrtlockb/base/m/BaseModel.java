package com.welvavik.samrtlockb.base.m;

/**
 * Marker of every contract Model; BaseActivity builds the one a screen names by its no-arg
 * constructor.
 */
public interface BaseModel {
}
