/*
 * Shows a thermostat's state, which a connected node publishes over the Wearable Data Layer, and
 * sends that node increase, decrease and refresh commands. onCreate builds the GoogleApiClient,
 * and the layout stub fills in the view fields once inflated. onStart connects. onConnected then
 * registers this activity as a data listener and asks every connected node for a refresh. Each
 * changed data item updates node_id and the unit and online flags, then refreshUI redraws the
 * texts, the status icon and two rotating dial frames on the UI thread. onStop removes the
 * listener and disconnects.
 */
package com.daltator.temperature;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

import timber.log.Timber;

public class WatchMainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<DataApi.DataItemResult>, DataApi.DataListener {

    private GoogleApiClient mGoogleApiClient;
    private final String TAG = getClass().getSimpleName();

    /**
     * Message paths sent with a null payload, so the path alone carries the command.
     */
    public static final String TEMPERATURE_INCREASE = "/temperature/increase";
    public static final String TEMPERATURE_DECREASE = "/temperature/decrease";
    public static final String TEMPERATURE_REFRESH = "/temperature/refresh";
    /**
     * Matched in onActivityResult to pick out results from the speech recognizer.
     */
    private static final int SPEECH_REQUEST_CODE = 0;

    private TextView temperature_TextView;
    private TextView currentTemperature_TextView;
    private TextView name_TextView;
    /**
     * Host part of the URI of the last changed data item; the increase and decrease buttons send
     * their messages to this node.
     */
    private String node_id;
    /**
     * Unit flag from the latest data item; refreshUI uses it to choose integer Fahrenheit text or
     * one-decimal Celsius text, and the matching dial scale.
     */
    private Boolean useCelsius;
    private boolean isOnline;
    private ImageButton increase_ImageButton;
    private ImageButton decrease_ImageButton;
    private ImageView status_ImageView;
    private RelativeLayout temperatureSection;
    private LinearLayout awaySection;
    private FrameLayout current_frame;
    private FrameLayout target_frame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature);

        final WatchViewStub stub = findViewById(R.id.watch_view_stub);
        // The stub inflates its layout asynchronously, so every view field stays unset until this
        // callback has run.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                awaySection = stub.findViewById(R.id.awaySection);
                temperatureSection = stub.findViewById(R.id.temperatureSection);
                temperature_TextView = stub.findViewById(R.id.temperature_textView);
                currentTemperature_TextView = stub.findViewById(R.id.currentTemp_TextView);
                name_TextView = stub.findViewById(R.id.name_TextView);
                decrease_ImageButton = stub.findViewById(R.id.decrease_ImageButton);
                increase_ImageButton = stub.findViewById(R.id.increase_ImageButton);
                status_ImageView = stub.findViewById(R.id.status_ImageView);
                current_frame = stub.findViewById(R.id.current_frame);
                target_frame = stub.findViewById(R.id.target_frame);

            }
        });

        // Connected in onStart and disconnected in onStop, so the client and the data listener
        // live only while the activity is started.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Timber.i("Starting activity");
        mGoogleApiClient.connect();

    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Timber.i("onConnected: " + connectionHint);

        // The listener is added before the refresh request is sent, so the data changes that
        // follow reach onDataChanged.
        Wearable.DataApi.addListener(mGoogleApiClient, this);
        requestRefresh();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Timber.i("onConnectionSuspended: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Timber.i("onConnectionFailed: " + result);
    }

    @Override
    public void onResult(DataApi.DataItemResult dataItemResult) {
        // Result callback for data item writes; it only logs the URI on success and ignores
        // failures.
        if (dataItemResult.getStatus().isSuccess()) {
            Timber.i("Data item set: " + dataItemResult.getDataItem().getUri());
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // Events are handled in buffer order, so when one buffer holds several changes the last
        // one decides node_id and what the screen shows.
        for (DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_DELETED) {
                Timber.i("DataItem deleted: " + event.getDataItem().getUri());
            } else if (event.getType() == DataEvent.TYPE_CHANGED) {
                // The data item URI's host is the node that wrote the item, and the button
                // handlers send to it.
                node_id = event.getDataItem().getUri().getHost();
                DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                // Both Fahrenheit and Celsius values are read every time; refreshUI decides which
                // to show. The Fahrenheit floats are truncated to int below, so 71.9 becomes 71.
                float target_temperature_f = dataMap.getFloat("target_temperature_f");
                float ambient_temperature_f = dataMap.getFloat("ambient_temperature_f");
                double target_temperature_c = dataMap.getDouble("target_temperature_c");
                double ambient_temperature_c = dataMap.getDouble("ambient_temperature_c");
                String awayStatus = dataMap.getString("awayStatus");
                useCelsius = dataMap.getBoolean("useCelsius");
                isOnline = dataMap.getBoolean("isOnline");
                String name = dataMap.getString("name");

                Timber.i(String.format("Is Online: %b", isOnline));

               //refresh the ui
                Timber.i(String.format("Target Temperature F: %d", (int)target_temperature_f));
                refreshUI((int)target_temperature_f, (int)ambient_temperature_f, target_temperature_c, ambient_temperature_c, awayStatus, name);


            }
        }
    }

    @Override
    protected void onStop() {

        // Listener removal and disconnect run only on a live connection, since the client may not
        // have connected by the time the activity stops.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }



    public void listen_Button_OnClick(View v)
    {
        displaySpeechRecognizer();
    }

    public void increase_Button_OnClick(View v)
    {
        // Fire-and-forget message with no payload; the returned pending result is not checked.
        Wearable.MessageApi.sendMessage(mGoogleApiClient, node_id, TEMPERATURE_INCREASE, null);

    }

    public void decrease_Button_OnClick(View v)
    {
        Wearable.MessageApi.sendMessage(mGoogleApiClient, node_id, TEMPERATURE_DECREASE, null);

    }

    // Create an intent that can start the Speech Recognizer activity
    private void displaySpeechRecognizer() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, SPEECH_REQUEST_CODE);
    }

    // This callback is invoked when the Speech Recognizer returns.
    // This is where you process the intent and extract the speech text from the intent.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and cancelled recognitions, go straight to the superclass.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // EXTRA_RESULTS is ordered by confidence, so index 0 is the recognizer's best match.
            String spokenText = results.get(0);

            Timber.i("Heard: %s", spokenText);

            Long id = Long.parseLong(spokenText);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestRefresh()
    {
        // Node lookup is asynchronous. The callback sends the refresh to every connected node, not
        // only node_id, because node_id is unknown until the first data item arrives.
        PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient);
        nodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {

                List<Node> nodeList =  result.getNodes();
                for (int i = 0; i < nodeList.size(); i++)
                {

                    Node node = nodeList.get(i);

                    Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), TEMPERATURE_REFRESH, null);
                }
            }
        });

    }

    private void refreshUI(final int target_temperature_f,
                           final int ambient_temperature_f,
                           final double target_temperature_c,
                           final double ambient_temperature_c,
                           final String awayStatus,
                           final String name)
    {
        // View updates are posted to the UI thread, since Android views may only be changed there.
        runOnUiThread(new Runnable() {
            public void run() {
                name_TextView.setText(name.toUpperCase());

                // Both buttons are made visible on every refresh.
                decrease_ImageButton.setVisibility(View.VISIBLE);
                increase_ImageButton.setVisibility(View.VISIBLE);

                if (isOnline)
                {
                    status_ImageView.setImageResource(R.drawable.online_icon);
                }
                else {
                    status_ImageView.setImageResource(R.drawable.offline_icon);
                }

                // Any awayStatus other than home, away or auto-away leaves both sections as they
                // were.
                if (awayStatus.equals("home")) {
                    temperatureSection.setVisibility(View.VISIBLE);
                    awaySection.setVisibility(View.INVISIBLE);
                } else if (awayStatus.equals("away")) {
                    temperatureSection.setVisibility(View.INVISIBLE);
                    awaySection.setVisibility(View.VISIBLE);
                }
                else if (awayStatus.equals("auto-away"))
                {
                    temperatureSection.setVisibility(View.INVISIBLE);
                    awaySection.setVisibility(View.VISIBLE);
                }

                if (!useCelsius) {
                    // Fahrenheit shows the truncated whole number; Celsius shows one decimal, for
                    // example 21.5.
                    temperature_TextView.setText(String.format("%d ", target_temperature_f));
                    currentTemperature_TextView.setText(String.format("%d   ", ambient_temperature_f));
                }
                else
                {
                    temperature_TextView.setText(String.format("%.1f", target_temperature_c));
                    currentTemperature_TextView.setText(String.format("%.1f", ambient_temperature_c));
                }

                    if (!useCelsius) {
                        //temperature range 50-90 - 40 degrees, 270 / temperatureRange = 6.75
                        float rotation = (Math.max(50, Math.min(90, ambient_temperature_f)) - 50) * 6.75f - 90;
                        ObjectAnimator anim = ObjectAnimator.ofFloat(current_frame, "Rotation", rotation);
                        anim.setDuration(100);
                        anim.start();
                    }
                else
                    {
                    // The Celsius scale clamps to 9 to 32 °C, so 270 / 23 ≈ 11.739 degrees per
                    // unit. For 20.5 °C: (20.5 - 9) × 11.739 - 90 = 45, matching roughly the same
                    // point on the Fahrenheit dial.
                    float rotation = (Math.max(9, Math.min(32, (float)ambient_temperature_c)) - 9) * 11.739130435f - 90;
                    ObjectAnimator anim = ObjectAnimator.ofFloat(current_frame, "Rotation", rotation);
                    anim.setDuration(100);
                    anim.start();
                }

                if (!useCelsius) {
                    //temperature range 50-90 - 40 degrees, 270 / temperatureRange = 6.75
                    float rotation = (target_temperature_f - 50) * 6.75f - 90;
                    ObjectAnimator anim = ObjectAnimator.ofFloat(target_frame, "Rotation", rotation);
                    anim.setDuration(100);
                    anim.start();
                }
                else
                {
                    // The Celsius target uses the same 270 / 23 scale, also unclamped; 22 °C gives
                    // (22 - 9) × 11.739 - 90 ≈ 62.6.
                    float rotation = ((float)target_temperature_c - 9) * 11.739130435f - 90;
                    ObjectAnimator anim = ObjectAnimator.ofFloat(target_frame, "Rotation", rotation);
                    anim.setDuration(100);
                    anim.start();
                }
            }
            });
    }
}
