/*
 * Reads and writes two string values under fixed keys through the PreferenceSettings singleton.
 * The manager keeps no state of its own; each call goes straight to the settings, so a value saved
 * anywhere is what the next read asks for.
 */
package com.zendador.cloud.platform.strategy.core.modules.components.collector.tools;

import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;

/** Keeps the current work-order code and task item code in the preferences, so logs made meanwhile carry them. */
public class TaskCodeManager {

    private static final String TASK_CODE = "task_code";
    private static final String TASK_ITEM_CODE = "task_item_code";
    /**
     * Created eagerly; there are no instance fields, so the single instance only groups the calls.
     */
    private static final TaskCodeManager INSTANCE = new TaskCodeManager();

    public static TaskCodeManager getInstance() {
        return INSTANCE;
    }

    public String obtainTaskCode() {
        // Typed read of the key as a String; what comes back before any save is up to
        // PreferenceSettings.
        return PreferenceSettings.getInstance().obtainTargetInfo(TASK_CODE, String.class);
    }

    public void saveTaskCode(String taskCode) {
        PreferenceSettings.getInstance().saveTargetInfo(TASK_CODE, taskCode);
    }

    public String obtainTaskItemCode() {
        return PreferenceSettings.getInstance().obtainTargetInfo(TASK_ITEM_CODE, String.class);
    }

    public void saveTaskItemCode(String taskItemCode) {
        PreferenceSettings.getInstance().saveTargetInfo(TASK_ITEM_CODE, taskItemCode);
    }
}
