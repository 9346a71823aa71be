/*
 * Task-state codes; the list fragment compares its tab type with NEW_TASK and also sends that type
 * when querying.
 */
package com.welvivik.serviceexpert.constans;

public class TechnicalState {
    public static final String NEW_TASK = "NEW"; //新任务
    public static final String MY_TASK = "MINE"; //我的任务
    public static final String DOING = "DOING"; //我做的事
    public static final String DONE = "DONE"; //完成
}
