/*
 * Base for a queued thermostat write: subclasses supply run to start the write and receive its
 * Firebase completion.
 */
package com.daltator.temperature;

import com.firebase.client.Firebase;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public abstract class ThermostatCommand implements Serializable, Firebase.CompletionListener {
    public abstract void  run();

    public Date date = new Date();

    // Only the creation date is serialized
    private void writeObject(ObjectOutputStream o) throws IOException {
        o.writeObject(date);
    }

    /**
     * Restores the stored creation date rather than the time of reading.
     */
    private void readObject(ObjectInputStream o) throws IOException, ClassNotFoundException {
        date = (Date) o.readObject();
    }
}
