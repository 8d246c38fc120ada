package com.sybevel.postemobilestore.core.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serialized objects in files of the app's cache directory, one file per key.
 */
public class FileCache {

    /**
     * Throws when nothing is stored under the key or it cannot be read back.
     */
    public static Object load(Context context, String key) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getCacheDir(), key)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    public static void save(Context context, Serializable object, String key) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), key)));
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
    }
}
