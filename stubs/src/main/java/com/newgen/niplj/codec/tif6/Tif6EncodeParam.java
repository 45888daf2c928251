/*
 * Stand-in for the image codec's TIFF writing parameters: the compression (5 = LZW) is honoured.
 */
package com.newgen.niplj.codec.tif6;

public class Tif6EncodeParam {

    private int compression;

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public int getCompression() {
        return compression;
    }

    public void setWritingFormat(boolean flag) {
    }
}
