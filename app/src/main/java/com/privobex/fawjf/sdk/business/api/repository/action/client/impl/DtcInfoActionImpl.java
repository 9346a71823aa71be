/*
 * Asks the server for one DTC's detail by code, type and ECU model through a Retrofit GET service.
 * The base class's build turns the response into a ResponseResult of DtcInfosEntity. A lazily
 * created shared instance is handed out by getInstance.
 */
package com.privobex.fawjf.sdk.business.api.repository.action.client.impl;

import com.privobex.fawjf.sdk.domain.DtcInfosEntity;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** A DTC's detail from the server ("dtcinfo/dtcInfo") by code, assembly type and ECU model. */
public class DtcInfoActionImpl extends BaseClientApiAction {

    interface DtcInfoService {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance, so
     * only one is created even when first calls race.
     */
    private static volatile DtcInfoActionImpl instance;

    private final DtcInfoService dtcInfo = ZendaDorSDK.getInstance().getApiServiceBuilder().build(DtcInfoService.class);

    public static DtcInfoActionImpl getInstance() {
        if (instance == null) {
            synchronized (DtcInfoActionImpl.class) {
                if (instance == null) {
                    instance = new DtcInfoActionImpl();
                }
            }
        }
        return instance;
    }

    public Observable<ResponseResult<DtcInfosEntity>> dtcInfo(String code, String type, String ecuModel) {
        Map<String, String> query = new HashMap<>();
        // Every key is always sent, and a null value goes as an empty string. For example,
        // dtcInfo("P0100", null, null) sends type and ecuModel as empty values.
        query.put("code", code == null ? "" : code);
        query.put("type", type == null ? "" : type);
        query.put("ecuModel", ecuModel == null ? "" : ecuModel);
        // The request is wrapped in a supplier, so the service call is made only when build
        // invokes it.
        return build(() -> dtcInfo.get(getActionPath("dtcInfo"), query), DtcInfosEntity.class);
    }
}
