package com.privobex.fawjf.ids.business.api.domain;

/** One vehicle condition: its name, the value asked for, and (once checked) whether it is met. */
public class ConditionParamsBean {
    private String name;
    private String valueName;
    private Boolean result;

    public String getName() {
        return name;
    }

    public String getValueName() {
        return valueName;
    }

    public Boolean getResult() {
        return result;
    }

    public boolean isPastResult() {
        return Boolean.TRUE.equals(result);
    }
}
