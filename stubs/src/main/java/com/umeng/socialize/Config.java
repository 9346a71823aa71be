// Stand-in for Umeng U-Share's Config (the share SDK is not served): the debug flag.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
