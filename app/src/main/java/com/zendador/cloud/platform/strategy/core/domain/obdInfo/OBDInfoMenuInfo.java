/*
 * One selectable menu entry: the id and name are fixed at construction, and only the checked flag
 * changes, starting false until setChecked is called.
 */
package com.zendador.cloud.platform.strategy.core.domain.obdInfo;

/** One entry of the OBD info menu list. */
public class OBDInfoMenuInfo {
    private String id;
    private String name;
    private boolean checked;

    public OBDInfoMenuInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
