package com.privobex.fawjf.sdk.config;

/** Limits of the work-order photos. */
public final class Imagepath {
    /** Photos one work order takes at most. */
    public static final int IMAGE_SIZE = 5;

    private Imagepath() {
    }
}
