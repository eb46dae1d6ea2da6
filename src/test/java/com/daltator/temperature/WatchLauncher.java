/*
 * Drives the watch screen by hand and prints what it shows. A phone node connects, the activity
 * starts, and a thermostat item is put as that phone. The name, temperatures, status icon and
 * visible section are then printed, and the increase button is clicked. Messages the phone
 * received are printed after start-up and after the click, so the console shows what the watch
 * sent at each step.
 */
package com.daltator.temperature;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PairedPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the watch app under Robolectric and plays the paired phone through the data layer
 * stand-in. Run it with: mvn -q test -Dtest=WatchLauncher (it is not part of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLauncher {

    @Test
    public void run() {
        // The node must exist before the activity starts, or the start-up message has no node to
        // go to.
        Node phone = PairedPhone.connectNode("phone-1", "Phone");
        Activity watch = Robolectric.setupActivity(WatchMainActivity.class);
        printMessages();

        // Fahrenheit values are floats and Celsius values doubles; with useCelsius false the
        // screen shows the Fahrenheit ones.
        DataMap thermostat = new DataMap();
        thermostat.putString("name", "Living Room");
        thermostat.putFloat("target_temperature_f", 72f);
        thermostat.putFloat("ambient_temperature_f", 68f);
        thermostat.putDouble("target_temperature_c", 22.0);
        thermostat.putDouble("ambient_temperature_c", 20.0);
        thermostat.putString("awayStatus", "home");
        thermostat.putBoolean("useCelsius", false);
        thermostat.putBoolean("isOnline", true);
        PairedPhone.putDataItem(phone, "/thermostat", thermostat);

        ImageView status = watch.findViewById(R.id.status_ImageView);
        System.out.println("Screen:");
        System.out.println("  name:    " + ((TextView) watch.findViewById(R.id.name_TextView)).getText());
        System.out.println("  target:  " + ((TextView) watch.findViewById(R.id.temperature_textView)).getText());
        System.out.println("  current: " + ((TextView) watch.findViewById(R.id.currentTemp_TextView)).getText());
        // The icon is printed by the name of the resource it was made from, such as online_icon.
        System.out.println("  status:  " + watch.getResources().getResourceEntryName(
                shadowOf(status.getDrawable()).getCreatedFromResId()));
        System.out.println("  section: " + (watch.findViewById(R.id.temperatureSection).getVisibility() == View.VISIBLE
                ? "temperature" : "away"));

        System.out.println("Clicking increase");
        watch.findViewById(R.id.increase_ImageButton).performClick();
        printMessages();
    }

    private static void printMessages() {
        // Taking the messages empties the phone's inbox, so each call prints only those sent since
        // the last call.
        for (MessageEvent message : PairedPhone.takeReceivedMessages()) {
            System.out.println("Phone received " + message.getPath() + " on " + message.getNodeId());
        }
    }
}
