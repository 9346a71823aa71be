package com.welvivik.oknet2;

import okhttp3.Call;

/** A request sent by RequestBuilder.excute(). */
public class OkNetCall {
    final Call call;

    OkNetCall(Call call) {
        this.call = call;
    }
}
