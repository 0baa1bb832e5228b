package com.zalsaren.photoframes.custom;

/**
 * One promoted app, as Gson reads it from the promotion JSON.
 */
public class CrossAppsModel {

    private String crossLabel;
    private String crossImage;
    private String crossPackage;

    public String getCrossLabel() {
        return crossLabel;
    }

    public String getCrossImage() {
        return crossImage;
    }

    public String getCrossPackage() {
        return crossPackage;
    }
}
