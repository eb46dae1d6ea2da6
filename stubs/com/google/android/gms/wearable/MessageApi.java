/*
 * Stand-in for Google Play services' Wearable data layer, which no registry serves: the paired
 * phone and Play services are a device and a host program that this machine lacks. See README.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

public class MessageApi {

    /** Delivers the message to the phone when nodeId is one of its connected nodes. */
    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        for (Node node : PairedPhone.connectedNodes) {
            if (node.getId().equals(nodeId)) {
                PairedPhone.receivedMessages.add(new MessageEvent(nodeId, path, data));
            }
        }
    }
}
