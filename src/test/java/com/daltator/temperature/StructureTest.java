/*
 * Starts a local Firebase-protocol server once for the class on a free port and stops it after all
 * tests. Each test hands Structure a Firebase reference to a seeded structure path through setRef,
 * then pumps the main looper until a Recorder has been told. The tests expect the cabin path to
 * report away and the home path to report home.
 */
package com.daltator.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.firebase.client.Firebase;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** Runs Structure against the stand-in Nest server in stubs/firebase-server. */
@RunWith(RobolectricTestRunner.class)
public class StructureTest {

    private static final File SERVER_DIR = new File("stubs/firebase-server");
    private static Process server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port, and the socket is closed at once so the
        // server can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The working directory is the server folder, so the node_modules script and seed.json
        // resolve there; inheritIO sends the server's output to the test console.
        server = new ProcessBuilder("node", "node_modules/firebase-server/bin/firebase-server.js",
                "-a", "127.0.0.1", "-p", String.valueOf(port), "-f", "seed.json")
                .directory(SERVER_DIR).inheritIO().start();
        url = "http://localhost:" + port;
        // Polls every 100 ms by opening a TCP connection, and the first success means the server
        // is listening. After 20 s the last connection error is rethrown, so the class fails to
        // start.
        for (long deadline = System.currentTimeMillis() + 20000; ; Thread.sleep(100)) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                if (System.currentTimeMillis() > deadline) {
                    throw notYet;
                }
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() {
        // The Firebase client needs an Android context before any reference is made, so the
        // Robolectric application is set before each test.
        Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Keeps every away status it is told, in order, so tests can check both the value and how many
     * times it came.
     */
    private static class Recorder implements Structure.StructureEventListener {
        final List<String> told = new ArrayList<>();

        @Override
        public void onAwayStatusChanged(String away) {
            told.add(away);
        }
    }

    /** Runs the main looper, where the client's events arrive, until the recorder is told. */
    private static void awaitTold(Recorder recorder) throws InterruptedException {
        // Idles the main looper every 50 ms until something is recorded or 20 s pass. It does not
        // fail on timeout; the assertions that follow fail on the empty list instead.
        for (long deadline = System.currentTimeMillis() + 20000;
             recorder.told.isEmpty() && System.currentTimeMillis() < deadline; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tellsListenersTheStructuresAwayStatus() throws Exception {
        Structure cabin = new Structure();
        Recorder cabinListener = new Recorder();
        cabin.addStructureEventListener(cabinListener);
        Structure home = new Structure();
        Recorder homeListener = new Recorder();
        home.addStructureEventListener(homeListener);

        cabin.setRef(new Firebase(url + "/structures/structure-cabin"));
        home.setRef(new Firebase(url + "/structures/structure-home"));
        awaitTold(cabinListener);
        awaitTold(homeListener);

        // Exactly one entry is expected, so each structure tells its listener once, and its away
        // field holds the same value.
        assertEquals(List.of("away"), cabinListener.told);
        assertEquals("away", cabin.away);
        assertEquals(List.of("home"), homeListener.told);
    }

    @Test
    public void removedListenerAndOtherChildrenAreNotTold() throws Exception {
        Structure structure = new Structure();
        Recorder removed = new Recorder();
        Recorder kept = new Recorder();
        structure.addStructureEventListener(removed);
        structure.addStructureEventListener(kept);
        structure.removeStructureEventListener(removed);
        Firebase ref = new Firebase(url + "/structures/structure-home");

        // Structure is also registered as a one-shot value listener on the name child. The kept
        // recorder must still hear only home, so that value must not surface as an away status.
        ref.child("name").addListenerForSingleValueEvent(structure);
        structure.setRef(ref);
        // Only the kept recorder is awaited; the removed one is checked afterwards to have heard
        // nothing.
        awaitTold(kept);

        assertEquals(List.of("home"), kept.told);
        assertTrue(removed.told.isEmpty());
    }
}
