package com.privobex.fawjf.ids.business.api.domain;

/** The video-meeting (IM) token the server issued for the user. */
public class RctTokenBean {
    private String token;

    public String getToken() {
        return token;
    }
}
