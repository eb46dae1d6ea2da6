/*
 * Background listener for Wearable Data Layer callbacks. It logs its own creation, peers
 * connecting and disconnecting, and incoming messages, and leaves data changes unhandled.
 */
package com.daltator.temperature;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import timber.log.Timber;

public class WearListenerService extends WearableListenerService {

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.i("Created service!");

    }

    /**
     * Data events arriving here are dropped; only the activity's own listener, registered while it
     * is connected, handles them.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

    }

    @Override
    public void onPeerConnected(Node peer) {
        Timber.i("Peer connected: " + peer.getDisplayName());
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        Timber.i("Peer disconnected: " + peer.getDisplayName());
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        Timber.i("Message received: " + messageEvent.toString());

    }
}
