/*
 * Stand-in for Google Play services' Wearable data layer, which no registry serves: the paired
 * phone and Play services are a device and a host program that this machine lacks. See README.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

/** A data item at wear://<writer's node id><path>. */
public class DataItem {

    private final Uri uri;
    final DataMap dataMap;

    DataItem(String nodeId, String path, DataMap dataMap) {
        this.uri = new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
