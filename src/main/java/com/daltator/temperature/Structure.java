/*
 * Holds one structure's data and keeps its away field current. When NestAPI binds the structure to
 * its Firebase path through setRef, a one-time read of the away child is requested. The value that
 * comes back is stored and passed to every registered StructureEventListener.
 */
package com.daltator.temperature;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Represents a structure (it's the real data under the key 'structures' on the root )
 * and it subscribes to a few of the attributes, as it provides information that it itself, and
 * its sub-objects need.
 */
public class Structure extends NestObject implements ValueEventListener {

    public interface StructureEventListener {

        void onAwayStatusChanged(String away);

    }

    /**
     * Starts empty and is walked on each away update.
     */
    public ArrayList<StructureEventListener> structureEventListeners = new ArrayList<>();

    public class ETA {

        public String trip_id;
        public String estimated_arrival_window_begin;
        public String estimated_arrival_window_end;

    }

    public String structure_id;
    public ArrayList<String> thermostats;
    public ArrayList<String> smoke_co_alarms;
    public String country_code;
    public String away;
    public String time_zone;
    public String peak_period_start_time;
    public String peak_period_end_time;
    public String name;
    public ETA eta;


    @Override
    public void onDataChange(DataSnapshot snapshot) {

        // Only the away key is handled, since setRef subscribes to just that child; other
        // snapshots are ignored.
        if (snapshot.getName().equals("away")) {
            // The cast assumes away is stored as a string.
            away = (String) snapshot.getValue();
            Timber.i(String.format("Structure: Data change: away: %s", away));
            for (StructureEventListener structureEventListener : structureEventListeners) {
                structureEventListener.onAwayStatusChanged(away);
            }
        }
    }

    @Override
    public void onCancelled(FirebaseError error) {
        Timber.i("???????????? Change cancelled: " + error.toString());

    }

    public void addStructureEventListener(StructureEventListener structureEventListener) {

        if (structureEventListener != null) {

            if (structureEventListener == null) {
                this.structureEventListeners = new ArrayList<StructureEventListener>();
            }
            // There is no duplicate check, so a listener added twice is called twice per update
            // and needs two removals.
            this.structureEventListeners.add(structureEventListener);
        }

    }

    public void removeStructureEventListener(StructureEventListener structureEventListener) {
        if (structureEventListener != null) {
            structureEventListeners.remove(structureEventListener);
        }

    }

    @Override
    public void setRef(Firebase ref) {

        super.setRef(ref);
        // This is a single-value read, so the away value is delivered once per setRef call; later
        // changes arrive only if setRef runs again.
        ref.child("/away").addListenerForSingleValueEvent(this);
    }

}
