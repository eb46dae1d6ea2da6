/*
 * Stand-in for Google Play services' Wearable data layer, which no registry serves: the paired
 * phone and Play services are a device and a host program that this machine lacks. See README.
 */
package com.google.android.gms.wearable;

import java.util.Collections;
import java.util.Iterator;

public class DataEventBuffer implements Iterable<DataEvent> {

    private final DataEvent event;

    DataEventBuffer(DataEvent event) {
        this.event = event;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return Collections.singletonList(event).iterator();
    }
}
