/*
 * Sends the knowledge base requests: GET for the brand, series and model lists, search, recent
 * records and detail, and form POST for adding and clearing recent records. Each public method
 * names an action and flat key-value pairs; get and post turn the pairs into a map, resolve the
 * action path through the base class and hand the call to build with the result class.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.action.impl;

import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.KnowledgeNewListRequestEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDetailData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDfData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeLogData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeNewData;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The knowledge base requests ("repository/..."): vehicle filter lists, search, recent records and item detail. */
public class RepositoryActionImpl extends BaseClientApiAction {

    interface RepositoryService {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);

        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields);
    }

    /**
     * Built once per instance from the SDK's shared service builder.
     */
    private final RepositoryService repository = ZendaDorSDK.getInstance().getApiServiceBuilder().build(RepositoryService.class);

    /**
     * Brands are asked for by client type; series need a brand id and models a brand and series
     * id.
     */
    public Observable<ResponseResult<KnowledgeDfData[]>> searchByBrand(String clientType) {
        return get("brands", KnowledgeDfData[].class, "clientType", clientType);
    }

    public Observable<ResponseResult<KnowledgeDfData[]>> searchBySeries(String brandId) {
        return get("series", KnowledgeDfData[].class, "brandId", brandId);
    }

    public Observable<ResponseResult<KnowledgeDfData[]>> searchByModel(String brandId, String seriesId) {
        return get("models", KnowledgeDfData[].class, "brandId", brandId, "seriesId", seriesId);
    }

    /** Asks for the page after the one last shown (pages count from 1). */
    public Observable<ResponseResult<KnowledgeNewData>> searchRepositoryData(KnowledgeNewListRequestEntity request, String vehicleBrand, String vehicleSeries, String vehicleModel) {
        // Vehicle values come from the parameters, not from the request's own vehicle fields.
        // Example: page 0 in the request sends page=1, page 2 sends page=3.
        return get("search", KnowledgeNewData.class, "vehicleBrand", vehicleBrand, "vehicleSeries", vehicleSeries,
                "vehicleModel", vehicleModel, "keyWord", request.getKeyWord(), "cyclopediaId", request.getCyclopediaId(),
                "page", String.valueOf(request.getPage() + 1));
    }

    /**
     * The page is sent as given, without the +1 that search adds.
     */
    public Observable<ResponseResult<KnowledgeLogData>> searchRecentlyData(String keyWord, int page) {
        return get("recent", KnowledgeLogData.class, "keyWord", keyWord, "page", String.valueOf(page));
    }

    /**
     * The id goes as a form field of a POST; the reply payload is read as a plain string.
     */
    public Observable<ResponseResult<String>> addRecentlyRecord(long id) {
        return post("recent/add", "id", String.valueOf(id));
    }

    /**
     * No pairs, so map returns an empty map and the POST has no fields.
     */
    public Observable<ResponseResult<String>> clearRecentlyRecord() {
        return post("recent/clear");
    }

    public Observable<ResponseResult<KnowledgeDetailData>> getDetailData(long id) {
        return get("detail", KnowledgeDetailData.class, "id", String.valueOf(id));
    }

    /**
     * clazz is used as given: the array class for the filter lists, a plain class for the rest.
     */
    private <T> Observable<ResponseResult<T>> get(String action, Class<T> clazz, String... pairs) {
        return build(() -> repository.get(getActionPath(action), map(pairs)), clazz);
    }

    private Observable<ResponseResult<String>> post(String action, String... pairs) {
        return build(() -> repository.post(getActionPath(action), map(pairs)), String.class);
    }

    /**
     * pairs must have even length, since an odd count makes pairs[i + 1] throw
     * ArrayIndexOutOfBoundsException. A null value is sent as an empty string, unlike
     * DtcActionImpl.list, which leaves the key out. Example: searchRecentlyData(null, 1) sends
     * keyWord= and page=1.
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return map;
    }
}
