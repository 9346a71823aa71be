package com.zendador.cloud.platform.sdk.service.api.repository.base;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.service.api.repository.RequestBuilder;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Locale;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Base of the client API actions. An action's requests go to "name/action" under the server's base
 * URL, the name being the class name less "ActionImpl" in lower case (FeedBackActionImpl: "feedback/upload").
 */
public abstract class BaseClientApiAction {

    protected final ClientApiService service = ZendaDorSDK.getInstance().getApiServiceBuilder().build(ClientApiService.class);

    protected String getActionPath(String action) {
        String name = getClass().getSimpleName();
        if (name.endsWith("ActionImpl")) {
            name = name.substring(0, name.length() - "ActionImpl".length());
        }
        return name.toLowerCase(Locale.ROOT) + "/" + action;
    }

    protected RequestBody createFile(File file) {
        return RequestBody.create(MediaType.parse("application/octet-stream"), file);
    }

    /** Runs the request and reads its JSON answer as a ResponseResult whose data is a clazz. */
    protected <T> Observable<ResponseResult<T>> build(RequestBuilder builder, Class<T> clazz) {
        final Type type = TypeToken.getParameterized(ResponseResult.class, clazz).getType();
        return builder.build().map(body -> {
            try {
                ResponseResult<T> result = GsonConvertFactory.getInstance().fromJson(body.string(), type);
                return result;
            } finally {
                body.close();
            }
        });
    }
}
