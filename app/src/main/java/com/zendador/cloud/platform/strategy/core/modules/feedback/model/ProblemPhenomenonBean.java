/*
 * One node of the feedback form's phenomenon tree: a label, a checked flag and an optional list of
 * children of the same type. HtmlTextHelper lists a child only when its parent is also checked.
 */
package com.zendador.cloud.platform.strategy.core.modules.feedback.model;

import java.util.List;

/** One fault phenomenon of the feedback form, checked or not, with its checked-or-not sub-phenomena. */
public class ProblemPhenomenonBean {
    /**
     * Also holds a child's own label, since HtmlTextHelper reads child labels through
     * getParentPhenomenon.
     */
    private String parentPhenomenon;
    private boolean checked;
    private List<ProblemPhenomenonBean> childPhenomenonList;

    public String getParentPhenomenon() {
        return parentPhenomenon;
    }

    public void setParentPhenomenon(String parentPhenomenon) {
        this.parentPhenomenon = parentPhenomenon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<ProblemPhenomenonBean> getChildPhenomenonList() {
        return childPhenomenonList;
    }

    /**
     * May be null; HtmlTextHelper treats null as no children.
     */
    public void setChildPhenomenonList(List<ProblemPhenomenonBean> childPhenomenonList) {
        this.childPhenomenonList = childPhenomenonList;
    }
}
