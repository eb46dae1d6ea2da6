/*
 * Stand-in for Google Play services' Wearable data layer, which no registry serves: the paired
 * phone and Play services are a device and a host program that this machine lacks. See README.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.List;

/**
 * The paired phone's end of the data layer, for a launcher or test to act as the phone: it
 * connects nodes, puts and deletes data items, and reads the messages that the watch sent it.
 */
public final class PairedPhone {

    static final List<Node> connectedNodes = new ArrayList<>();
    static final List<DataApi.DataListener> dataListeners = new ArrayList<>();
    static final List<MessageEvent> receivedMessages = new ArrayList<>();

    private PairedPhone() {
    }

    public static Node connectNode(String id, String displayName) {
        Node node = new Node(id, displayName);
        connectedNodes.add(node);
        return node;
    }

    public static void putDataItem(Node node, String path, DataMap dataMap) {
        dispatch(new DataEvent(DataEvent.TYPE_CHANGED, new DataItem(node.getId(), path, dataMap)));
    }

    public static void deleteDataItem(Node node, String path) {
        dispatch(new DataEvent(DataEvent.TYPE_DELETED, new DataItem(node.getId(), path, new DataMap())));
    }

    /** The messages received since the last call, oldest first. */
    public static List<MessageEvent> takeReceivedMessages() {
        List<MessageEvent> messages = new ArrayList<>(receivedMessages);
        receivedMessages.clear();
        return messages;
    }

    /** Disconnects every node and forgets listeners and messages. */
    public static void reset() {
        connectedNodes.clear();
        dataListeners.clear();
        receivedMessages.clear();
    }

    private static void dispatch(DataEvent event) {
        for (DataApi.DataListener listener : new ArrayList<>(dataListeners)) {
            listener.onDataChanged(new DataEventBuffer(event));
        }
    }
}
