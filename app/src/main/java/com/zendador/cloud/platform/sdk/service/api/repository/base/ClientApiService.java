/*
 * Declares two raw calls that take their URL at call time: a multipart POST of file parts and a
 * GET with query parameters, both returning the unparsed body.
 */
package com.zendador.cloud.platform.sdk.service.api.repository.base;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The raw HTTP calls of the client API actions. */
public interface ClientApiService {

    @Multipart
    @POST
    Observable<ResponseBody> uploadFiles(@Url String url, @Part List<MultipartBody.Part> parts);

    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);
}
