/*
 * Serves the knowledge base's menu, DTC and scheme queries through one GET service. Each public
 * query names an action path and a result class. The private get turns alternating key and value
 * arguments into a query map and passes it, with the class, to the base class's build.
 */
package com.privobex.fawjf.sdk.business.api.repository.action.client.impl;

import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.privobex.fawjf.sdk.domain.KnowledgeDtcEntity;
import com.privobex.fawjf.sdk.domain.KnowledgeMenuEntity;
import com.privobex.fawjf.sdk.domain.KnowledgeSchemeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The knowledge base requests ("knowledge/..."): menus, and DTC entries and schemes by page (pages count from 0). */
public class KnowledgeActionImpl extends BaseClientApiAction {

    interface KnowledgeService {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);
    }

    /** One page of records and the count of all that match. */
    public static class Page<T> {
        /**
         * total counts all matching records on the server, while list holds only the current page.
         */
        public int total;
        public List<T> list;
    }

    /**
     * These concrete subclasses fix Page's element type, so the plain Class object given to build
     * still says what the list holds, which Page<T> alone could not.
     */
    public static class DtcPage extends Page<KnowledgeDtcEntity> {
    }

    public static class SchemePage extends Page<KnowledgeSchemeEntity> {
    }

    private final KnowledgeService knowledge = ZendaDorSDK.getInstance().getApiServiceBuilder().build(KnowledgeService.class);

    /**
     * This is the only query with no parameters, and its result is parsed as an array rather than
     * a page.
     */
    public Observable<ResponseResult<KnowledgeMenuEntity[]>> menus() {
        return get("menus", KnowledgeMenuEntity[].class);
    }

    public Observable<ResponseResult<DtcPage>> queryDtc(int page, int num, String keyword) {
        // The page and size are sent as decimal strings, e.g. queryDtc(0, 20, null) sends page=0,
        // num=20 and an empty keyword.
        return get("dtc", DtcPage.class, "page", String.valueOf(page), "num", String.valueOf(num), "keyword", keyword);
    }

    public Observable<ResponseResult<SchemePage>> queryScheme(int page, int num, int queryType, String content, String scheme) {
        return get("scheme", SchemePage.class, "page", String.valueOf(page), "num", String.valueOf(num),
                "queryType", String.valueOf(queryType), "content", content, "scheme", scheme);
    }

    private <T> Observable<ResponseResult<T>> get(String action, Class<T> clazz, String... pairs) {
        Map<String, String> query = new HashMap<>();
        // pairs must alternate key and value and have an even length, since pairs[i + 1] is read
        // for every key. Null values are sent as empty strings rather than dropped.
        for (int i = 0; i < pairs.length; i += 2) {
            query.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return build(() -> knowledge.get(getActionPath(action), query), clazz);
    }
}
