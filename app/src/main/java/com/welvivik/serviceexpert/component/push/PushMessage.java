/*
 * Gson target for a pass-through push; isUserVisible() counts any nonzero flag as visible, so an
 * absent flag, left at 0, means hidden.
 */
package com.welvivik.serviceexpert.component.push;

import java.io.Serializable;

public class PushMessage implements Serializable {
    public String title;
    public String content;
    public String extra;
    public int isUserVisible;
    public int messageCode;
    public int messageStatus;
    public long sevTime;

    public boolean isUserVisible() {
        return isUserVisible != 0;
    }
}
