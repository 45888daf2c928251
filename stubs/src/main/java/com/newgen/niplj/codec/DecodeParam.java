/*
 * Stand-in for the image codec's decoding parameters; javax.imageio needs none of them.
 */
package com.newgen.niplj.codec;

public class DecodeParam {

    public DecodeParam(int page, int arg2) {
    }
}
