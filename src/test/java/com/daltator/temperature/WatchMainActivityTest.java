/*
 * Tests the watch activity under Robolectric, with PairedPhone acting as the phone. Data items put
 * through PairedPhone reach the activity's registered data listener, and messages the activity
 * sends land in PairedPhone's inbox for the tests to take. Small helpers read the screen, the
 * rotated needles, message paths per node and exact log lines back. The expected texts, icons,
 * sections and rotations pin down how the activity renders each thermostat state.
 */
package com.daltator.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PairedPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchMainActivityTest {

    private Node phone;

    /**
     * PairedPhone keeps nodes, listeners and messages in static lists that outlive each test, so
     * they are cleared first. The log is cleared so logged sees only this test's lines, and
     * phone-1 is then connected for every test.
     */
    @Before
    public void setUp() {
        PairedPhone.reset();
        ShadowLog.clear();
        phone = PairedPhone.connectNode("phone-1", "Phone");
    }

    /**
     * Builds a thermostat item named Hallway. DataMap's getters return 0 for a value stored as the
     * other number type, so the targets and ambients must be floats for Fahrenheit and doubles for
     * Celsius.
     */
    private static DataMap thermostat(float targetF, float ambientF, double targetC, double ambientC,
                                      String awayStatus, boolean useCelsius, boolean isOnline) {
        DataMap map = new DataMap();
        map.putFloat("target_temperature_f", targetF);
        map.putFloat("ambient_temperature_f", ambientF);
        map.putDouble("target_temperature_c", targetC);
        map.putDouble("ambient_temperature_c", ambientC);
        map.putString("awayStatus", awayStatus);
        map.putString("name", "Hallway");
        map.putBoolean("useCelsius", useCelsius);
        map.putBoolean("isOnline", isOnline);
        return map;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Returns the resource id the status drawable was created from, for comparison with R.drawable
     * ids.
     */
    private static int icon(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.status_ImageView)).getDrawable())
                .getCreatedFromResId();
    }

    /**
     * Advances the main looper by 200 ms of simulated time before reading the rotation, so a
     * posted or animated rotation has finished.
     */
    private static float needle(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity.findViewById(id).getRotation();
    }

    /**
     * Fails if any message went to a node other than nodeId; otherwise returns the paths in
     * sending order.
     */
    private static List<String> paths(List<MessageEvent> messages, String nodeId) {
        List<String> paths = new ArrayList<>();
        for (MessageEvent message : messages) {
            assertEquals(nodeId, message.getNodeId());
            paths.add(message.getPath());
        }
        return paths;
    }

    /**
     * Matches whole messages only, across all tags.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startInflatesLayoutAndAsksEveryNodeForRefresh() {
        // The tablet connects after setUp's phone, so the refresh messages are expected phone
        // first, then tablet.
        Node tablet = PairedPhone.connectNode("phone-2", "Tablet");
        Activity activity = Robolectric.setupActivity(WatchMainActivity.class);

        assertNotNull(activity.findViewById(R.id.name_TextView));
        // Before any data arrives, the increase button is hidden.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.increase_ImageButton));
        List<MessageEvent> messages = PairedPhone.takeReceivedMessages();
        assertEquals(2, messages.size());
        assertEquals(List.of(WatchMainActivity.TEMPERATURE_REFRESH), paths(messages.subList(0, 1), phone.getId()));
        assertEquals(List.of(WatchMainActivity.TEMPERATURE_REFRESH), paths(messages.subList(1, 2), tablet.getId()));
    }

    @Test
    public void startWithNoNodeSendsNothing() {
        // Removes setUp's phone, so there is no node to send the start-up refresh to.
        PairedPhone.reset();
        Robolectric.setupActivity(WatchMainActivity.class);

        assertTrue(PairedPhone.takeReceivedMessages().isEmpty());
    }

    @Test
    public void fahrenheitHomeOnlineShowsWholeDegreesAndClampsCurrentNeedle() {
        Activity activity = Robolectric.setupActivity(WatchMainActivity.class);

        // A target of 71.9 shows as 71, so the fraction is cut rather than rounded. An ambient of
        // 95.5 shows as 95, and its needle stops at 180 degrees. The trailing spaces in the
        // expected texts are part of what the activity shows.
        PairedPhone.putDataItem(phone, "/thermostat", thermostat(71.9f, 95.5f, 22.2, 35.3, "home", false, true));

        assertEquals("HALLWAY", text(activity, R.id.name_TextView));
        assertEquals("71 ", text(activity, R.id.temperature_textView));
        assertEquals("95   ", text(activity, R.id.currentTemp_TextView));
        assertEquals(R.drawable.online_icon, icon(activity));
        assertEquals(View.VISIBLE, visibility(activity, R.id.temperatureSection));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.awaySection));
        assertEquals(View.VISIBLE, visibility(activity, R.id.increase_ImageButton));
        assertEquals(View.VISIBLE, visibility(activity, R.id.decrease_ImageButton));
        assertEquals(180f, needle(activity, R.id.current_frame), 0.01f);
        assertEquals(51.75f, needle(activity, R.id.target_frame), 0.01f);
    }

    @Test
    public void celsiusAwayOfflineShowsOneDecimalAndAwaySection() {
        Activity activity = Robolectric.setupActivity(WatchMainActivity.class);

        // With useCelsius true, the doubles show with one decimal, 21.5 and 20.5. isOnline false
        // picks the offline icon, and away swaps the temperature section for the away section.
        PairedPhone.putDataItem(phone, "/thermostat", thermostat(70f, 69f, 21.5, 20.5, "away", true, false));

        assertEquals("21.5", text(activity, R.id.temperature_textView));
        assertEquals("20.5", text(activity, R.id.currentTemp_TextView));
        assertEquals(R.drawable.offline_icon, icon(activity));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.temperatureSection));
        assertEquals(View.VISIBLE, visibility(activity, R.id.awaySection));
        assertEquals(45f, needle(activity, R.id.current_frame), 0.01f);
        assertEquals(56.74f, needle(activity, R.id.target_frame), 0.01f);

        PairedPhone.putDataItem(phone, "/thermostat", thermostat(70f, 69f, 21.5, 20.5, "home", true, false));
        // Passing through home and ending on auto-away must leave the away section shown, so
        // auto-away counts as away.
        PairedPhone.putDataItem(phone, "/thermostat", thermostat(70f, 69f, 21.5, 20.5, "auto-away", true, false));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.temperatureSection));
        assertEquals(View.VISIBLE, visibility(activity, R.id.awaySection));
    }

    @Test
    public void deletedItemIsOnlyLogged() {
        Activity activity = Robolectric.setupActivity(WatchMainActivity.class);
        PairedPhone.putDataItem(phone, "/thermostat", thermostat(72f, 68f, 22.2, 20.0, "home", false, true));

        // The delete arrives as a TYPE_DELETED event whose URI is built from the writer node and
        // the path. The screen keeps the last values shown.
        PairedPhone.deleteDataItem(phone, "/thermostat");

        assertTrue(logged("DataItem deleted: wear://phone-1/thermostat"));
        assertEquals("72 ", text(activity, R.id.temperature_textView));
    }

    @Test
    public void buttonsSendToNodeThatWroteLastItem() {
        Node other = PairedPhone.connectNode("phone-2", "Tablet");
        Activity activity = Robolectric.setupActivity(WatchMainActivity.class);
        PairedPhone.putDataItem(phone, "/thermostat", thermostat(72f, 68f, 22.2, 20.0, "home", false, true));
        // The tablet writes last, so it is the node the buttons must message.
        PairedPhone.putDataItem(other, "/thermostat", thermostat(72f, 68f, 22.2, 20.0, "home", false, true));
        // Discards the start-up refresh messages, so only the button clicks are checked.
        PairedPhone.takeReceivedMessages();

        activity.findViewById(R.id.increase_ImageButton).performClick();
        activity.findViewById(R.id.decrease_ImageButton).performClick();

        assertEquals(List.of(WatchMainActivity.TEMPERATURE_INCREASE, WatchMainActivity.TEMPERATURE_DECREASE),
                paths(PairedPhone.takeReceivedMessages(), other.getId()));
    }

    @Test
    public void listenStartsRecognizerAndLogsWhatWasHeard() {
        Activity activity = Robolectric.setupActivity(WatchMainActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // Finds the Listen control by its text, not by id.
        activity.getWindow().getDecorView().findViewsWithText(found, "Listen", View.FIND_VIEWS_WITH_TEXT);

        found.get(0).performClick();

        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        // A cancelled result must log nothing. Only a RESULT_OK result carrying EXTRA_RESULTS is
        // logged, here as Heard: 72.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, new Intent());
        assertFalse(logged("Heard: 72"));
        ArrayList<String> results = new ArrayList<>(List.of("72"));
        shadow.receiveResult(request, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        assertTrue(logged("Heard: 72"));
    }

    @Test
    public void stopRemovesDataListener() {
        ActivityController<WatchMainActivity> controller = Robolectric.buildActivity(WatchMainActivity.class).setup();

        // After pause and stop, a put item must not reach the activity, so the name text stays
        // empty.
        controller.pause().stop();
        PairedPhone.putDataItem(phone, "/thermostat", thermostat(72f, 68f, 22.2, 20.0, "home", false, true));

        assertEquals("", text(controller.get(), R.id.name_TextView));
    }
}
