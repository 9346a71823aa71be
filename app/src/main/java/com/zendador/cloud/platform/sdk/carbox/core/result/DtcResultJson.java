/*
 * One trouble code as the box reports it, exposed through getters only. Its natural order sorts by
 * system name first and then by code.
 */
package com.zendador.cloud.platform.sdk.carbox.core.result;

import java.io.Serializable;

/** One DTC as the box reports it; ordered by system name, then code. */
public class DtcResultJson implements Comparable<DtcResultJson>, Serializable {

    private String id;
    private String mainSysName;
    private String dtcCode;
    private String dtcCaption;
    private String descript;
    private int dtcStatus;

    public String getId() {
        return id;
    }

    public String getMainSysName() {
        return mainSysName;
    }

    public String getDtcCode() {
        return dtcCode;
    }

    public String getDtcCaption() {
        return dtcCaption;
    }

    public String getDescript() {
        return descript;
    }

    public int getDtcStatus() {
        return dtcStatus;
    }

    @Override
    public int compareTo(DtcResultJson other) {
        // String.valueOf turns a null into the text "null", so null names never throw and sort as
        // that word. For example, "Brake" sorts before "Engine", and equal systems fall back to
        // codes, with "P0100" before "P0200".
        int bySystem = String.valueOf(mainSysName).compareTo(String.valueOf(other.mainSysName));
        return bySystem != 0 ? bySystem : String.valueOf(dtcCode).compareTo(String.valueOf(other.dtcCode));
    }
}
