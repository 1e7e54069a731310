/*
 * Pairs an integer image resource value with a description string.
 */
package com.zallatra.centinel.models;

public class ImageData {

    public int mImageRes;
    public String mDesc;

    public ImageData(int mImageRes, String mDesc) {
        this.mImageRes = mImageRes;
        this.mDesc = mDesc;
    }
}
