/*
 * Stand-in for the image codec's file source: an input stream over the file.
 */
package com.newgen.niplj.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RandomInputStreamSource {

    private final String path;
    private InputStream stream;

    public RandomInputStreamSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public InputStream getStream() throws IOException {
        if (stream == null) {
            stream = new BufferedInputStream(new FileInputStream(path));
        }
        return stream;
    }
}
