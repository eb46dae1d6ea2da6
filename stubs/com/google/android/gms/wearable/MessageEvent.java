/*
 * Stand-in for Google Play services' Wearable data layer, which no registry serves: the paired
 * phone and Play services are a device and a host program that this machine lacks. See README.
 */
package com.google.android.gms.wearable;

public class MessageEvent {

    private final String nodeId;
    private final String path;
    private final byte[] data;

    public MessageEvent(String nodeId, String path, byte[] data) {
        this.nodeId = nodeId;
        this.path = path;
        this.data = data;
    }

    /** The phone's node at the other end of the message. */
    public String getNodeId() {
        return nodeId;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageEvent[node=" + nodeId + ", path=" + path + ", data="
                + (data == null ? 0 : data.length) + " bytes]";
    }
}
