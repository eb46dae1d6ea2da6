package com.daltator.temperature;

import com.firebase.client.Firebase;

/**
 * Base for Nest data objects that keep a reference to their Firebase location.
 */
public class NestObject {

    /**
     * Location this object is bound to. It stays null until setRef is called.
     */
    protected Firebase ref;

    public Firebase getRef() {
        return ref;
    }

    public void setRef(Firebase ref) {
        this.ref = ref;
    }


}
