package com.privobex.fawjf.ids.helper;

/** The one-key diagnosis state shared by the diagnosis screen: fault total, box kind, reread. */
public class OneKeyDiagnoseDelegate {

    private static final OneKeyDiagnoseDelegate INSTANCE = new OneKeyDiagnoseDelegate();

    private Integer total;
    private boolean vhg;
    private boolean reread;

    public static OneKeyDiagnoseDelegate get() {
        return INSTANCE;
    }

    public void reset() {
        total = null;
        vhg = false;
        reread = false;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public boolean isVhg() {
        return vhg;
    }

    public boolean isReread() {
        return reread;
    }
}
