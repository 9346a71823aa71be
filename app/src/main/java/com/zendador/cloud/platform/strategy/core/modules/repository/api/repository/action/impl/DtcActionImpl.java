/*
 * Fetches DTC lists with GET requests and parses the raw reply body itself with Gson into a
 * ResponseResult of a typed list. Each public method names an action and at most one query pair
 * and hands off to list, which builds the query, resolves the action path through the base class
 * and maps the body to the result.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.action.impl;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.bean.DtcFaultPhenomenaBean;
import com.zendador.cloud.platform.strategy.core.bean.DtcFunctionBean;
import com.zendador.cloud.platform.strategy.core.bean.PartsAndFailureModeBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** DTC knowledge requests ("dtc/..."): parts and failure modes of a DTC, the function list, fault phenomena of a family. */
public class DtcActionImpl extends BaseClientApiAction {

    /**
     * Returns the raw body; list parses it with a type built at runtime.
     */
    interface DtcService {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);
    }

    /**
     * Built once per instance from the SDK's shared service builder.
     */
    private final DtcService dtc = ZendaDorSDK.getInstance().getApiServiceBuilder().build(DtcService.class);

    public Observable<ResponseResult<List<PartsAndFailureModeBean>>> getPartsList(String code) {
        return list("partsList", PartsAndFailureModeBean.class, "code", code);
    }

    public Observable<ResponseResult<List<DtcFunctionBean>>> getFunctionList() {
        return list("functionList", DtcFunctionBean.class);
    }

    public Observable<ResponseResult<List<DtcFaultPhenomenaBean>>> getFaultPhenomenaList(String family) {
        return list("faultPhenomenaList", DtcFaultPhenomenaBean.class, "family", family);
    }

    /**
     * pairs alternates key and value; a null value drops its key and a trailing odd key is
     * ignored. Example: getPartsList(null) sends no query, getPartsList("P0101") sends code=P0101.
     */
    private <T> Observable<ResponseResult<List<T>>> list(String action, Class<T> item, String... pairs) {
        Map<String, String> query = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                query.put(pairs[i], pairs[i + 1]);
            }
        }
        // Builds ResponseResult<List<item>> at runtime because T is erased; without it Gson would
        // fill the list with plain maps instead of item objects.
        Type type = TypeToken.getParameterized(ResponseResult.class, TypeToken.getParameterized(List.class, item).getType()).getType();
        return dtc.get(getActionPath(action), query).map(body -> {
            try {
                // The body is closed in finally, so it is released even when reading or parsing
                // throws; that exception then ends the Observable with an error.
                ResponseResult<List<T>> result = GsonConvertFactory.getInstance().fromJson(body.string(), type);
                return result;
            } finally {
                body.close();
            }
        });
    }
}
