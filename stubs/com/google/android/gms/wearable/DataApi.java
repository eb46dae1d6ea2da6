/*
 * Stand-in for Google Play services' Wearable data layer, which no registry serves: the paired
 * phone and Play services are a device and a host program that this machine lacks. See README.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class DataApi {

    public interface DataListener {

        void onDataChanged(DataEventBuffer dataEvents);
    }

    public interface DataItemResult {

        Status getStatus();

        DataItem getDataItem();
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        PairedPhone.dataListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        PairedPhone.dataListeners.remove(listener);
    }
}
