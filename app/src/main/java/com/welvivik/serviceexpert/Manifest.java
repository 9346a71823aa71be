/*
 * Holds the app's custom permission names as string constants, grouped in a nested permission
 * class for use in code.
 */
package com.welvivik.serviceexpert;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.smartlink.qqExpert.permission.MIPUSH_RECEIVE";
    public static final String RONG_ACCESS_RECEIVER = "com.smartlink.qqExpert.permission.RONG_ACCESS_RECEIVER";
    public static final String bridge = "com.smartlink.qqExpert.andpermission.bridge";
  }
}
