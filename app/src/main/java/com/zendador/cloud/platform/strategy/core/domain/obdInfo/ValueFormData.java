/*
 * A displayed OBD info row: the id, name, value and unit are fixed at construction, while the
 * selected flag can be toggled.
 */
package com.zendador.cloud.platform.strategy.core.domain.obdInfo;

import java.util.Objects;

/** One OBD info row: name, value and unit, and whether it is ticked. */
public class ValueFormData {
    private String id;
    private String name;
    private String value;
    private String unit;
    private boolean selected;

    public ValueFormData(String id, String name, String value, String unit) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.unit = unit;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Folds in all five fields, selected included, so ticking a row changes its hash; a row kept
     * in a hash set or used as a map key is then no longer found under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, name, value, unit, selected);
    }
}
