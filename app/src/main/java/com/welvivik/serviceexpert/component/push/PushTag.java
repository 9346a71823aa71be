/*
 * Holder for a short push tag constant that cannot be instantiated.
 */
package com.welvivik.serviceexpert.component.push;

/**
 * @description: 消息推送标记
 **/
public class PushTag {
    private PushTag() {
    }

    public static final short DEMO1 = 1001;
}
