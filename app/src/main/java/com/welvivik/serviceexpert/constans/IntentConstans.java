/*
 * Names the Intent extra keys; APPLYCODE carries an application's code to the detail and return
 * screens.
 */
package com.welvivik.serviceexpert.constans;

public class IntentConstans {
    public static final String APPLYCODE = "applyCode";
    public static final String SHARE = "share";
    public static final String SHARE_UPGRADE = "share_upgrade";
    public static final String UPGRADE = "upgrade";
}
