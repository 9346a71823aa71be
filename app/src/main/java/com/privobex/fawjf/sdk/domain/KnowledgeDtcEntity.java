package com.privobex.fawjf.sdk.domain;

/** A DTC entry of the knowledge base: code, ECU type/model/code and its description. */
public class KnowledgeDtcEntity extends KnowledgeBaseEntity {
    private String dtcCode;
    private String ecuType;
    private String ecuModel;
    private String ecuCode;
    private String dtcContent;

    public String getDtcCode() {
        return dtcCode;
    }

    public String getEcuType() {
        return ecuType;
    }

    public String getEcuModel() {
        return ecuModel;
    }

    public String getEcuCode() {
        return ecuCode;
    }

    public String getDtcContent() {
        return dtcContent;
    }
}
