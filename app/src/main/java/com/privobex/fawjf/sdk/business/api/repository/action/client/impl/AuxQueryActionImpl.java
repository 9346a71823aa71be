/*
 * Fetches a DTC's knowledge tabs through a one-method Retrofit GET service built from the SDK's
 * API service builder. The raw response body is parsed here by hand into a ResponseResult that
 * holds a list of tab entities. One shared instance is created eagerly and handed out by get().
 */
package com.privobex.fawjf.sdk.business.api.repository.action.client.impl;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain.DefaultDtcKnowledgeTabEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The knowledge tabs of a DTC from the server ("auxquery/queryTab"), for its ECU. */
public class AuxQueryActionImpl extends BaseClientApiAction {

    interface AuxQueryService {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);
    }

    private static final AuxQueryActionImpl INSTANCE = new AuxQueryActionImpl();

    /**
     * The service is built once, when the shared INSTANCE is constructed as the class is
     * initialised.
     */
    private final AuxQueryService auxQuery = ZendaDorSDK.getInstance().getApiServiceBuilder().build(AuxQueryService.class);

    public static AuxQueryActionImpl get() {
        return INSTANCE;
    }

    public Observable<ResponseResult<List<DefaultDtcKnowledgeTabEntity>>> queryTab(String ecuCode, String ecuModel, String ecuType, String code, String partNumber) {
        Map<String, String> query = new HashMap<>();
        // Keys and values alternate in this array, and only non-null values become query
        // parameters. For example, with partNumber null only the other four keys are sent.
        String[] pairs = {"ecuCode", ecuCode, "ecuModel", ecuModel, "ecuType", ecuType, "code", code, "partNumber", partNumber};
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                query.put(pairs[i], pairs[i + 1]);
            }
        }
        // This builds the generic type ResponseResult<List<DefaultDtcKnowledgeTabEntity>> at run
        // time, since a class literal cannot carry the list's element type.
        Type type = TypeToken.getParameterized(ResponseResult.class, TypeToken.getParameterized(List.class, DefaultDtcKnowledgeTabEntity.class).getType()).getType();
        return auxQuery.get(getActionPath("queryTab"), query).map(body -> {
            try {
                // The whole body is read as a string and parsed with the shared Gson converter.
                ResponseResult<List<DefaultDtcKnowledgeTabEntity>> result = GsonConvertFactory.getInstance().fromJson(body.string(), type);
                return result;
            } finally {
                // The finally block closes the body even when reading or parsing throws, so the
                // response is released on every path.
                body.close();
            }
        });
    }
}
