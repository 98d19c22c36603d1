/*
 * Plain holder of a coordinate pair in public double fields, each 0.0 until assigned.
 */
package com.welvavik.samrtlockb.bean;

public class Location {
    public double latitude;
    public double lontitude;
}
