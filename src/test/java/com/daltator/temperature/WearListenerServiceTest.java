/*
 * Starts WearListenerService with Robolectric and feeds it a peer connect, a disconnect and a
 * message directly. It then checks the lines logged under the WearListenerService tag.
 */
package com.daltator.temperature;

import static org.junit.Assert.assertTrue;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WearListenerServiceTest {

    @Test
    public void logsCreationPeersAndMessages() {
        ShadowLog.clear();
        // setupService runs the service's onCreate, which is expected to log Created service!.
        WearListenerService service = Robolectric.setupService(WearListenerService.class);
        // Peers are expected to be logged by display name, Pixel, not by id.
        Node peer = new Node("phone-1", "Pixel");

        service.onPeerConnected(peer);
        service.onPeerDisconnected(peer);
        // With null data, the event's toString reports 0 bytes, and that is the line the service
        // is expected to log.
        service.onMessageReceived(new MessageEvent("phone-1", "/temperature/refresh", null));

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WearListenerService")) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("Created service!"));
        assertTrue(logged.contains("Peer connected: Pixel"));
        assertTrue(logged.contains("Peer disconnected: Pixel"));
        assertTrue(logged.contains("Message received: MessageEvent[node=phone-1, path=/temperature/refresh, data=0 bytes]"));
    }
}
