/*
 * Holds one thermostat's state in public fields, keeps those fields in step with a Firebase
 * reference, and sends target-temperature changes back as queued commands. setRef registers the
 * object as a value listener. onDataChange then walks the device snapshot's children, updates
 * matching fields and notifies registered ThermostatEventListeners when a value differs. Each
 * target setter stores the value locally, loads the per-device CommandQueue through getQueue
 * (which needs device_id), enqueues a ThermostatCommand that writes the field, notifies listeners
 * and persists the queue. A write error whose message is exactly "Too many requests" marks the
 * queue's limit as reached, with the current time.
 */
package com.daltator.temperature;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

public class Thermostat extends Device implements ValueEventListener, Firebase.CompletionListener, Serializable {
    private final String TAG = getClass().getSimpleName();
    public Boolean is_using_emergency_heat;
    public Boolean has_fan;
    public String software_version;
    public Boolean has_leaf;
    public String hvac_mode;
    public long away_temperature_high_f;
    public long away_temperature_low_c;
    public long away_temperature_low_f;
    /**
     * Boxed, so it stays null until a snapshot or setter supplies a value; onDataChange checks for
     * that null before comparing.
     */
    public Double target_temperature_c;
    public double ambient_temperature_c;
    public long ambient_temperature_f;
    public Boolean is_online;
    public String name;
    public String last_connection;
    public long target_temperature_low_c;
    public String name_long;
    public long target_temperature_high_c;
    public String structure_id;
    public String fan_timer_active;
    public float humidity;
    /**
     * Null until getQueue runs with a non-empty device_id; while null, setters update fields and
     * listeners but queue nothing.
     */
    private CommandQueue commandQueue;
    public Boolean can_cool;
    public Boolean can_heat;
    public String temperature_scale;
    public long away_temperature_high_c;
    public long target_temperature_f;
    public long target_temperature_high_f;
    public long target_temperature_low_f;
    public String locale;
    public String fan_timer_timeout;
    /**
     * The field is assigned before the queue check, so a refused command still leaves the local
     * value changed. In that case listeners get only the error, and onTargetTemperatureFChanged
     * and saveQueue are skipped.
     */
    public void setTarget_temperature_f(long target_temperature_f) {
        this.target_temperature_f = target_temperature_f;
        getQueue();
        if (commandQueue != null) {
            if (!commandQueue.acceptsCommands()) {
                for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                    thermostatEventListener.onCompletionError("Not accepting commands right now");
                }

                return;
            }
            // Inside the command, target_temperature_f names this method's parameter, so the write
            // sends the value given at call time even if the field changes before the command
            // runs.
            commandQueue.addCommand(new ThermostatCommand() {
                @Override
                public void run() {
                    // Without a ref the command does nothing and no completion callback follows.
                    if (ref != null) {
                        Timber.i(String.format("Set temp to: target_temperature_f: %d", target_temperature_f));
                        // Passing the command itself as completion listener routes the result to
                        // the onComplete below, not to Thermostat.onComplete.
                        ref.child("/target_temperature_f").setValue(target_temperature_f, this);
                    }
                }

                @Override
                public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                    if (firebaseError != null) {
                        Timber.e("Firebase Error3: " + firebaseError.getMessage());
                        // Only an exact match of the message text sets the rate-limit state; other
                        // errors just reach listeners.
                        if (firebaseError.getMessage().equals("Too many requests")) {
                            commandQueue.setLimit_reached(true);
                            commandQueue.setLimit_reached_date(new Date());
                        }
                        for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                            thermostatEventListener.onCompletionError(firebaseError.getMessage());
                        }
                    } else {

                        Timber.w(String.format("Set temp to: %d", target_temperature_f));
                        for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                            thermostatEventListener.onComplete(String.format("Set temp to: %d", target_temperature_f));
                        }
                    }

                }
            });
        }
        // Listeners hear of the new value at once, before the write is confirmed.
        for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
            thermostatEventListener.onTargetTemperatureFChanged(target_temperature_f);
        }
        // Persists the queue so the command just added is stored along with it.
        saveQueue();
    }

    public long getTarget_temperature_f() {
        return target_temperature_f;
    }
    public long getAmbient_temperature_f() {
        return ambient_temperature_f;
    }

    /**
     * Unboxes the Double, so this throws a NullPointerException while target_temperature_c is
     * still null.
     */
    public double getTarget_temperature_c() {
        return target_temperature_c;
    }

    /**
     * Same flow as setTarget_temperature_f, writing target_temperature_c and firing
     * onTargetTemperatureCChanged.
     */
    public void setTarget_temperature_c(double target_temperature_c) {
        this.target_temperature_c = target_temperature_c;
        getQueue();
        if (commandQueue != null) {
            if (!commandQueue.acceptsCommands()) {
                for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                    thermostatEventListener.onCompletionError("Not accepting commands right now");
                }

                return;
            }
            commandQueue.addCommand(new ThermostatCommand() {
                @Override
                public void run() {
                    if (ref != null) {
                        ref.child("/target_temperature_c").setValue(target_temperature_c, this);
                    }
                }

                @Override
                public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                    if (firebaseError != null) {
                        Timber.e("Firebase Error3: " + firebaseError.getMessage());
                        if (firebaseError.getMessage().equals("Too many requests")) {
                            commandQueue.setLimit_reached(true);
                            commandQueue.setLimit_reached_date(new Date());
                        }

                        for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                            thermostatEventListener.onCompletionError(firebaseError.getMessage());
                        }
                    } else {

                        // %f prints six decimals, so 21.5 is reported as "Set temp to: 21.500000".
                        Timber.w(String.format("Set temp to: %f", target_temperature_c));
                        for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                            thermostatEventListener.onComplete(String.format("Set temp to: %f", target_temperature_c));
                        }
                    }

                }
            });
        }
        for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
            thermostatEventListener.onTargetTemperatureCChanged(target_temperature_c);
        }

        saveQueue();

    }

    public double getAmbient_temperature_c() {
        return ambient_temperature_c;
    }
    public String getTemperature_scale() {
        return temperature_scale;
    }

    /**
     * Public and preset, though addThermostatEventListener also recreates it if it has been set to
     * null.
     */
    public ArrayList<ThermostatEventListener> thermostatEventListeners = new ArrayList<>();

    /**
     * Registering as value listener makes Firebase call onDataChange with the current data and
     * again on every later change; ref must be non-null.
     */
    @Override
    public void setRef(Firebase ref) {
        super.setRef(ref);
        ref.addValueEventListener(this);
    }

    /**
     * Handles a write result when this thermostat is the completion listener. It reports to
     * listeners like the command callbacks, with a message built from the current
     * target_temperature_f field.
     */
    @Override
    public void onComplete(FirebaseError firebaseError, Firebase firebase) {
        if (firebaseError != null) {
            Timber.e("Firebase Error1: " + firebaseError.getMessage());
            if (firebaseError.getMessage().equals("Too many requests")) {
                commandQueue.setLimit_reached(true);
                commandQueue.setLimit_reached_date(new Date());
            }

            for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                thermostatEventListener.onCompletionError(firebaseError.getMessage());
            }
        } else {

            Timber.w(String.format("Set temp to: %d", target_temperature_f));
            for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                thermostatEventListener.onComplete(String.format("Set temp to: %d", target_temperature_f));
            }
        }

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The snapshot's key decides which field it updates; keys not listed below are ignored.
        String name = dataSnapshot.getName();

        // A snapshot of the whole device is handled field by field
        if (name.equals(device_id)) {
            // Each child is passed back into this method, so one device snapshot updates every
            // handled field in turn.
            Iterable<DataSnapshot> children = dataSnapshot.getChildren();
            for (DataSnapshot child : children) {
                onDataChange(child);
            }
        } else if (name.equals("target_temperature_f")) {
            // The cast requires a Long value; any other type throws ClassCastException.
            long new_target_temperature_f = (long) dataSnapshot.getValue();
            // Listeners fire only when the value differs, so the echo of a write this object just
            // made causes no second callback.
            if (target_temperature_f != new_target_temperature_f) {
                target_temperature_f = new_target_temperature_f;
                Timber.i(String.format("Thermostat: Data change: target_temperature_f: %d", target_temperature_f));
                for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                    thermostatEventListener.onTargetTemperatureFChanged(target_temperature_f);
                }
            }
        } else if (name.equals("target_temperature_c")) {
            // A whole number arrives as a Long, a fraction as a Double.
            double new_target_temperature_c = ((Number) dataSnapshot.getValue()).doubleValue();
            // With 21 stored and 21.5 arriving, the Double is unboxed for the comparison, the
            // values differ, and listeners are told 21.5.
            if (target_temperature_c == null || target_temperature_c != new_target_temperature_c) {
                target_temperature_c = new_target_temperature_c;
                for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                    thermostatEventListener.onTargetTemperatureCChanged(target_temperature_c);
                }
            }
        } else if (name.equals("ambient_temperature_f")) {
            long new_ambient_temperature_f = (long) dataSnapshot.getValue();
            if (ambient_temperature_f != new_ambient_temperature_f) {
                ambient_temperature_f = new_ambient_temperature_f;
                for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                    thermostatEventListener.onAmbientTemperatureFChanged(ambient_temperature_f);
                }
            }
        } else if (name.equals("ambient_temperature_c")) {
            double new_ambient_temperature_c = ((Number) dataSnapshot.getValue()).doubleValue();
            if (ambient_temperature_c != new_ambient_temperature_c) {
                ambient_temperature_c = new_ambient_temperature_c;
                for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                    thermostatEventListener.onAmbientTemperatureCChanged(ambient_temperature_c);
                }
            }
        } else if (name.equals("temperature_scale")) {
            // Stored without notifying any listener.
            temperature_scale = (String) dataSnapshot.getValue();
        } else if (name.equals("is_online")) {
            // Listeners are told on every update, changed or not.
            is_online = (Boolean) dataSnapshot.getValue();
            for (ThermostatEventListener thermostatEventListener : thermostatEventListeners) {
                thermostatEventListener.onOnlineChanged(is_online);
            }
        }
    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {
        Timber.i("???????????? Change cancelled: " + firebaseError.toString());
    }

    /**
     * Callbacks for write results (onComplete, onCompletionError) and for field updates from
     * setters or Firebase.
     */
    public interface ThermostatEventListener {
        public void onComplete(String message);

        public void onCompletionError(String message);

        public void onTargetTemperatureFChanged(long target_temperature_f);

        public void onTargetTemperatureCChanged(double temperature);

        public void onOnlineChanged(boolean is_online);

        public void onAmbientTemperatureFChanged(long ambient_temperature_f);

        public void onAmbientTemperatureCChanged(double ambient_temperature_c);
    }

    /**
     * Null listeners are ignored, and contains uses equals, so a listener already present is not
     * added again.
     */
    public void addThermostatEventListener(ThermostatEventListener thermostatEventListener) {
        if (thermostatEventListener != null) {
            if (thermostatEventListeners == null) {
                thermostatEventListeners = new ArrayList<ThermostatEventListener>();
            }
            if (!thermostatEventListeners.contains(thermostatEventListener)) {
                thermostatEventListeners.add(thermostatEventListener);
            }
        }
    }

    /**
     * Removes one matching entry; a null or unknown listener is ignored.
     */
    public void removeThermostatEventListener(ThermostatEventListener thermostatEventListener) {
        if (thermostatEventListener != null) {
            if (thermostatEventListeners.contains(thermostatEventListener)) {
                thermostatEventListeners.remove(thermostatEventListener);
            }
        }
    }

    /**
     * False whenever no queue has been loaded; otherwise the queue decides.
     */
    public boolean acceptsCommands() {
        if (commandQueue == null) {
            Timber.i("Can't accept commands because command queue was null");
            return false;
        }
        return commandQueue.acceptsCommands();
    }

    public String getDevice_id() {
        return device_id;
    }

    /**
     * Setting an id loads the queue for it; once a queue is loaded, a later id change does not
     * reload it.
     */
    public void setDevice_id(String device_id) {
        this.device_id = device_id;
        getQueue();
    }

    /**
     * Reads the stored queue for device_id at most once, and only for a non-empty id.
     */
    private void getQueue() {
        if (commandQueue == null && !(device_id == null || device_id.isEmpty())) {

            commandQueue = CommandQueue.readQueue(TemperatureApplication.getAppContext(), device_id);
            Timber.i(String.format("OK: Command queue read: %s with %d commands", commandQueue.getName(), commandQueue.size()));
        }
    }

    /**
     * Writes the whole queue through the application context; with no queue it does nothing.
     */
    private void saveQueue() {
        if (commandQueue != null) {
            Timber.i(String.format("Saving command queue with ID: %s and %d commands", device_id, commandQueue.size()));
            CommandQueue.writeQueue(TemperatureApplication.getAppContext(), commandQueue);
        }
    }
}
