package com.evmeto.sdk.ad.douyu.bean;

import java.io.Serializable;

/**
 * Where an ad was touched (down and up points, in pixels) and the ad view's size, for the click URL's macros.
 */
public class GdtClickInfo implements Serializable {
    private int width;
    private int height;
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    public GdtClickInfo() {
    }

    public GdtClickInfo(int width, int height, int downX, int downY, int upX, int upY) {
        this.width = width;
        this.height = height;
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDownX() {
        return downX;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public int getDownY() {
        return downY;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public int getUpX() {
        return upX;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    public int getUpY() {
        return upY;
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }
}
