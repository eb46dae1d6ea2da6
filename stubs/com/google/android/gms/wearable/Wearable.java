/*
 * Stand-in for Google Play services' Wearable data layer, which no registry serves: the paired
 * phone and Play services are a device and a host program that this machine lacks. See README.
 */
package com.google.android.gms.wearable;

public class Wearable {

    public static final Object API = new Object();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
}
