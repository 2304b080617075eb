package com.kosalgeek.android.caching;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stand-in for the FileCacher caching library, which no registry here serves: it keeps one
 * serialized value in a file under the given name in the app's private storage, so that what one
 * screen writes another screen or a new instance reads back.
 */
public class FileCacher<T> {

    private final Context context;
    private final String fileName;

    public FileCacher(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public boolean hasCache() {
        return context.getFileStreamPath(fileName).exists();
    }

    public void writeCache(T object) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        }
    }

    /** Throws IOException when nothing is cached under this name or the file can't be read. */
    @SuppressWarnings("unchecked")
    public T readCache() throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return (T) in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
