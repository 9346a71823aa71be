package com.zendador.cloud.platform.sdk.service.api.repository;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/** Makes the raw request of an API action. */
public interface RequestBuilder {

    Observable<ResponseBody> build();
}
