/*
 * Checks under Robolectric that LocalPersistence, given the app context, writes an object under a
 * name and reads an equal object back. It also checks that reading a name never written gives null
 * instead of throwing.
 */
package com.daltator.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalPersistenceTest {

    @Test
    public void writtenObjectReadsBackAndUnknownNameReadsNull() {
        Context context = RuntimeEnvironment.getApplication();
        LocalPersistence persistence = new LocalPersistence();
        ArrayList<String> commands = new ArrayList<>(List.of("increase", "decrease"));

        persistence.writeObjectToFile(context, commands, "commands");

        assertEquals(commands, persistence.readObjectFromFile(context, "commands"));
        assertNull(persistence.readObjectFromFile(context, "never-written"));
    }
}
