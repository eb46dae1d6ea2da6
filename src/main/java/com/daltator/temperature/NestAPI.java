/*
 * Keeps the app's single connection to the Nest API over Firebase, in-memory lists of structures,
 * thermostats and alarms, and the currently selected structure and thermostat. Callers set
 * access_token and call authenticate. On success, event listeners are told first, then populate
 * registers Firebase handlers for structures and thermostats. Their change callbacks update the
 * lists, link each device to its Structure by structure_id, move the current selection and pass
 * each event on to NestAPIEventListener instances. Those callbacks expect addNestApiEventListener
 * to have been called, because the listener list is created lazily.
 */
package com.daltator.temperature;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NestAPI implements Firebase.AuthListener {

    /**
     * Simple class name, used as the Timber tag for auth error logs.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Filled both from populate's initial results and by ThermostatChangeListener.objectAdded.
     */
    ArrayList<Thermostat> thermostats =  new ArrayList<>();
    ArrayList<SmokeCOAlarm> smokeCOAlarms = new ArrayList<>();
    ArrayList<Structure> structures = new ArrayList<>();
    /**
     * Stays null until the first addNestApiEventListener call.
     */
    public List<NestAPIEventListener> nestApiEventListeners;

    /**
     * Only objectAdded does any work, linking the alarm to its structure; the other events are
     * just logged.
     */
    public class SmokeCOAlarmChangeListener implements FirebaseHandler.ChangeListener<SmokeCOAlarm> {
        private NestAPI nestAPI;

        public SmokeCOAlarmChangeListener(NestAPI nestAPI) {
            this.nestAPI = nestAPI;
        }

        @Override
        public void objectAdded(SmokeCOAlarm object) {
            Timber.i(String.format("Alarm: added: %s", object.name));
            // Linear scan in which the first structure with an equal id wins; if none matches, the
            // alarm's structure stays unset.
            for (Structure s : nestAPI.structures) {
                if (object.structure_id.equals(s.structure_id)) {
                    object.structure = s;
                    break;
                }
            }
        }

        @Override
        public void objectChanged(SmokeCOAlarm object) {
            Timber.i(String.format("Alarm: changed: %s", object.name));

        }

        @Override
        public void objectMoved(SmokeCOAlarm object, int fromIndex, int toIndex) {
            Timber.i(String.format("Alarm: moved: %s", object.name));

        }

        @Override
        public void objectRemoved(SmokeCOAlarm object) {

            Timber.i(String.format("Alarm: removed: %s", object.name));

        }

    }

    /**
     * Keeps the thermostats list and the current thermostat in step with Firebase events, then
     * tells every NestAPIEventListener.
     */
    public class ThermostatChangeListener implements FirebaseHandler.ChangeListener<Thermostat> {

        private final NestAPI nestAPI;

        public ThermostatChangeListener(NestAPI nestAPI) {
            this.nestAPI = nestAPI;
        }

        @Override
        public void objectAdded(Thermostat object) {

            // A thermostat is stored only when its structure is already known; one without a match
            // is not stored, but it still becomes current below.
            for (Structure s : nestAPI.structures) {
                if (object.structure_id.equals(s.structure_id)) {
                    object.structure = s;
                    nestAPI.thermostats.add(object);
                    break;
                }
            }
            // Every added thermostat becomes current, so when several arrive the last one
            // delivered ends up selected.
            nestAPI.setCurrentThermostat(object);

            for (NestAPIEventListener listener : nestAPI.getNestApiEventListeners()) {
                listener.onThermostatAdded();
            }

        }

        @Override
        public void objectChanged(Thermostat object) {
            // The changed thermostat replaces the selection even if another one was current, and
            // setCurrentThermostat rebinds its Firebase ref.
            nestAPI.setCurrentThermostat(object);
            for (NestAPIEventListener listener : nestAPI.getNestApiEventListeners()) {
                listener.currentThermostatChanged();
            }
        }

        @Override
        public void objectRemoved(Thermostat object) {
            Timber.i(String.format("Thermostat: removed: %s", object.name));
            // currentStructure here is the enclosing NestAPI's field, not nestAPI's. The fallback
            // selection is the first entry of nestAPI.thermostats once the removed one is gone.
            nestAPI.thermostats.remove(object);
            if (currentStructure != null) {
                // The fallback runs only when a structure is current and at least one thermostat
                // remains; otherwise the removed thermostat stays selected.
                if (currentStructure.thermostats.get(0) != null && !nestAPI.thermostats.isEmpty()) {
                    // Select the first thermostat in list.
                    nestAPI.setCurrentThermostat(nestAPI.thermostats.get(0));
                }
            }
            // Listeners run after the list and the selection are updated, so they see the state
            // after removal.
            for (NestAPIEventListener listener : nestAPI.getNestApiEventListeners()) {
                listener.thermostatRemoved(object);
            }
        }

        @Override
        public void objectMoved(Thermostat object, int fromIndex, int toIndex) {
            // A move only reaches listeners; the order of the thermostats list is left as it is.
            Timber.i(String.format("Thermostat: moved: %s from %d to %d", object.name, fromIndex, toIndex));
            for (NestAPIEventListener listener : nestAPI.getNestApiEventListeners()) {
                listener.thermostatMoved(object, fromIndex, toIndex);
            }
        }
    }

    /**
     * Each added or changed structure becomes the current one; only adds grow the structures list.
     */
    public class StructureChangeListener implements FirebaseHandler.ChangeListener<Structure> {

        private NestAPI nestAPI;

        public StructureChangeListener(NestAPI nestAPI) {
            this.nestAPI = nestAPI;

        }

        @Override
        public void objectAdded(Structure object) {
            Timber.i(String.format("Structure: added: %s", object.name));
            // Devices that arrived before their structure get their structure field set by the
            // loops below.
            nestAPI.structures.add(object);
            for (Thermostat t : nestAPI.thermostats) {
                if (t.structure_id.equals(object.structure_id)) {
                    t.structure = object;
                }
            }
            for (SmokeCOAlarm s : nestAPI.smokeCOAlarms) {
                if (s.structure_id.equals(object.structure_id)) {
                    s.structure = object;
                }
            }
            // When several structures are added, the last one becomes current; setCurrentStructure
            // also binds its ref, which starts a read of its away flag.
            nestAPI.setCurrentStructure(object);

            for (NestAPIEventListener listener : nestAPI.getNestApiEventListeners()) {
                listener.onStructureSelected();
            }
        }

        @Override
        public void objectChanged(Structure object) {
            Timber.i(String.format("Structure: changed: %s", object.name));
            // The changed object becomes current with a fresh ref, while the structures list keeps
            // the object stored at add time.
            nestAPI.setCurrentStructure(object);
            for (NestAPIEventListener listener : nestAPI.getNestApiEventListeners()) {
                listener.currentStructureChanged();
            }

        }

        @Override
        public void objectMoved(Structure object, int fromIndex, int toIndex) {
            Timber.i(String.format("Structure: moved: %s", object.name));

        }

        @Override
        public void objectRemoved(Structure object) {
            Timber.i(String.format("Structure: removed: %s", object.name));

        }
    }


    /**
     * Events sent out by NestAPI and its change listeners; onAuthSuccess fires before populate
     * starts loading data.
     */
    public static interface NestAPIEventListener {

        void onAuthSuccess();

        void onStructureSelected();

        void currentStructureChanged();

        void currentThermostatChanged();

        void onThermostatAdded();

        void thermostatMoved(Thermostat object,int index,int newIndex);

        void thermostatRemoved(Thermostat object);

    }

    /**
     * Returns null until a listener has been added.
     */
    public List<NestAPIEventListener> getNestApiEventListeners() {
        return nestApiEventListeners;
    }

    /**
     * Root of the Firebase tree; every child ref in this class is built from it.
     */
    private static final String BASE_ENDPOINT = "https://developer-api.nest.com";
    FirebaseHandler<Thermostat> thermostatHandler;
    FirebaseHandler<SmokeCOAlarm> smokeAlarmHandler;
    FirebaseHandler<Structure> structureHandler;
    public long expires_in;
    /**
     * Must be non-empty before authenticate; a null or empty token makes authenticate do nothing.
     */
    public String access_token;
    private boolean isAuthenticated;
    /**
     * Shared root used by authenticate, populate and both setCurrent methods; setRef changes only
     * the refs built after it.
     */
    protected Firebase ref = new Firebase(BASE_ENDPOINT);
    private Thermostat currentThermostat;
    private Structure currentStructure;

    public NestAPI() {

        // Firebase's .info/connected location reports this client's connection state; the listener
        // below only logs it.
        Firebase connectedRef = new Firebase(BASE_ENDPOINT + "/.info/connected");
        connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {
                    Timber.i(" ++++++++++++ Connected Listener status: connected");
                } else {
                    Timber.i(" ------------ Connected Listener status: not connected");
                }
            }

            @Override
            public void onCancelled(FirebaseError error) {
                Timber.i("Connected Listener was cancelled");
            }
        });

    }

    /**
     * Holds the instance handed out by getInstance; recreateInstance replaces it.
     */
    static  NestAPI singleton;

    public static NestAPI getInstance() {
        if (singleton == null) {
            singleton = new NestAPI();
        }
        return singleton;
    }

    /**
     * Discards the current singleton and creates a new one.
     */

    public static NestAPI recreateInstance() {
        // The new instance starts unauthenticated, with empty lists and no listeners, so callers
        // must set the token and add listeners again.
        singleton = null;
        singleton = new NestAPI();
        return singleton;
    }


    public void authenticate() {

        // Once authenticated, further calls do nothing; Firebase reports the outcome to
        // onAuthSuccess or onAuthError on this object.
        if (!isAuthenticated) {
            // token exists
            if ((access_token != null) && (!access_token.equals(""))) {
                ref.auth(access_token, this);
            }
        }

    }


    /**
     * Get initial data set across the channels, adding change listeners
     */

    private void populate() {


        // Structures are set up before thermostats so that thermostat add events have structures
        // to link to.
        structureHandler = new FirebaseHandler<>(this);
        structureHandler.addChangeListener(new StructureChangeListener(this));
        // The handler's initial list is appended here; later adds also append through
        // StructureChangeListener.
        structures.addAll(structureHandler.populate(ref.child("structures"), Structure.class));

        thermostatHandler = new FirebaseHandler<>(this);
        thermostatHandler.addChangeListener(new ThermostatChangeListener(this));
        // As with structures, the initial results are appended and later adds come through
        // ThermostatChangeListener.
        thermostats.addAll(thermostatHandler.populate(ref.child("devices/thermostats"), Thermostat.class));

    }

    @Override
    public void onAuthError(FirebaseError firebaseError) {

        Timber.tag(TAG).e("Auth error: " + firebaseError.getMessage());
    }

    @Override
    public void onAuthSuccess(Object o) {

        // Do this first.
        isAuthenticated = true;

        // Inform any listeners
        if (nestApiEventListeners != null) {
            // Listeners hear of success before populate runs, so the structures and thermostats
            // lists may still be empty when they are called.
            for (NestAPIEventListener listener : nestApiEventListeners) {
                listener.onAuthSuccess();
            }
        }
        // Set the basic data
        populate();

    }

    @Override
    public void onAuthRevoked(FirebaseError firebaseError) {

        Timber.tag(TAG).e("Auth revoked: " + firebaseError.getMessage());

    }

    public Thermostat getCurrentThermostat() {
        return currentThermostat;
    }

    public void setCurrentThermostat(Thermostat currentThermostat) {
        // Binds the thermostat to its own path by device_id before it becomes current; a null
        // argument throws here, before the field changes.
        currentThermostat.setRef(ref.child("devices/thermostats/" + currentThermostat.device_id));
        this.currentThermostat = currentThermostat;
    }

    public Structure getCurrentStructure() {
        return currentStructure;
    }

    public void setCurrentStructure(Structure currentStructure) {
        // Assigned before setRef, and Structure.setRef also asks for a single read of the away
        // flag.
        this.currentStructure = currentStructure;
        this.currentStructure.setRef(ref.child("structures/" + currentStructure.structure_id));
    }

    /**
     * The equality check ignores duplicates, so a listener added twice still gets one callback per
     * event.
     */
    public void addNestApiEventListener(NestAPIEventListener nestApiEventListener) {
        if (this.nestApiEventListeners == null) {
            this.nestApiEventListeners = new ArrayList<NestAPIEventListener>();
        }
        if (!nestApiEventListeners.contains(nestApiEventListener)) {
            this.nestApiEventListeners.add(nestApiEventListener);
        }
    }

    /**
     * Does nothing when no listener has ever been added.
     */
    public void removeNestApiEventListener(NestAPIEventListener nestApiEventListener) {
        if (nestApiEventListeners != null) {
            this.nestApiEventListeners.remove(nestApiEventListener);
        }

    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    /**
     * Setting false lets the next authenticate call run auth again with the current token.
     */
    public void setAuthenticated(boolean isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    public Firebase getRef() {
        return ref;
    }

    public void setRef(Firebase ref) {
        this.ref = ref;
    }
}
