/*
 * Plain holder of a latitude and longitude pair as public doubles.
 */
package com.drarito.IdReader.business.bean;

public class Location {
    public double latitude;// 纬度
    public double lontitude;// 经度
}
