/*
 * Stores one Serializable object per app-private file using Java serialization, and reads it back
 * by file name. Writing replaces any earlier contents. Reading returns null when the file is
 * missing or cannot be read, so callers must handle null. I/O and class-lookup failures are
 * printed, not thrown.
 */
package com.daltator.temperature;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LocalPersistence {

    public void writeObjectToFile(Context context, Serializable object, String filename) {

        ObjectOutputStream objectOut = null;
        try {

            // MODE_PRIVATE truncates an existing file of this name, so each call keeps only the
            // latest object.
            FileOutputStream fileOut = context.openFileOutput(filename, Context.MODE_PRIVATE);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(object);
            // Asks the OS to commit the file's bytes to storage before the stream is closed.
            fileOut.getFD().sync();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e) {
                    // do nowt
                }
            }
        }


    }

    public Serializable readObjectFromFile(Context context, String filename) {

        ObjectInputStream objectIn = null;
        FileInputStream fileIn = null;
        Serializable object = null;

        try {
            // Going through the application context resolves the same app-private directory
            // whichever Context is passed.
            fileIn = context.getApplicationContext().openFileInput(filename);
            objectIn = new ObjectInputStream(fileIn);
            object = (Serializable) objectIn.readObject();


        } catch (FileNotFoundException e) {
            // Do nowt
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing objectIn also closes fileIn, so fileIn is closed directly only when the
            // ObjectInputStream constructor failed, for example on an empty or truncated file.
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (IOException e) {
                }
            } else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                }
            }

        }

        return object;

    }


}
