/*
 * Stand-in for Google Play services' Wearable data layer, which no registry serves: the paired
 * phone and Play services are a device and a host program that this machine lacks. See README.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

/** Typed values by key; a missing key reads as the type's default. */
public class DataMap {

    private final Map<String, Object> values = new HashMap<>();

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public float getFloat(String key) {
        Object value = values.get(key);
        return value instanceof Float ? (Float) value : 0f;
    }

    public double getDouble(String key) {
        Object value = values.get(key);
        return value instanceof Double ? (Double) value : 0d;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }
}
