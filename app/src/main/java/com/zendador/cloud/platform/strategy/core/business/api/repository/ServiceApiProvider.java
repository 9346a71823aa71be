/*
 * A single provider exposes two groups of server calls: condition actions, which fetch JSON and
 * parse it into ServiceResponse lists, and a download action, which hands back the raw streamed
 * body. Each call asks the SDK's API service builder for an ApiService and runs the request
 * through it.
 */
package com.zendador.cloud.platform.strategy.core.business.api.repository;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.service.api.ServiceResponse;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.SmartLabPartEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionEntity;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/** The strategy's server actions: work conditions ("condition/...") and file downloads ("download/download"). */
public class ServiceApiProvider {

    /** The raw HTTP calls. */
    public interface ApiService {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);

        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url, @QueryMap Map<String, String> query);
    }

    private static final ServiceApiProvider INSTANCE = new ServiceApiProvider();

    private final ConditionApiProvider conditionApiProvider = new ConditionApiProvider();
    private final DataApiProvider dataApiProvider = new DataApiProvider();

    public static ServiceApiProvider getInstance() {
        return INSTANCE;
    }

    public ConditionApiProvider conditionApiProvider() {
        return conditionApiProvider;
    }

    public DataApiProvider dataApiProvider() {
        return dataApiProvider;
    }

    /**
     * Builds the service anew on every call rather than keeping it in a field.
     */
    static ApiService service() {
        return ZendaDorSDK.getInstance().getApiServiceBuilder().build(ApiService.class);
    }

    public static class ConditionApiProvider {
        private final ConditionAction conditionAction = new ConditionAction();

        public ConditionAction conditionAction() {
            return conditionAction;
        }
    }

    public static class ConditionAction {
        public Observable<ServiceResponse<List<WorkConditionEntity>>> getWorkConditionList() {
            return get("condition/getWorkConditionList", Collections.emptyMap(), WorkConditionEntity.class);
        }

        /** The parts measured under the condition with their ranges; callers read them as parts or as ranges. */
        @SuppressWarnings("rawtypes")
        public Observable queryWorkConditionRange(String tag) {
            // The list is parsed as SmartLabPartEntity whichever view the caller takes, and the
            // result is returned as a raw Observable.
            return get("condition/queryWorkConditionRange", Collections.singletonMap("tag", tag), SmartLabPartEntity.class);
        }

        private static <T> Observable<ServiceResponse<List<T>>> get(String path, Map<String, String> query, Class<T> item) {
            // For WorkConditionEntity this gives the type
            // ServiceResponse<List<WorkConditionEntity>>, which Gson needs because the generic
            // item type is erased at run time.
            final Type type = TypeToken.getParameterized(ServiceResponse.class, TypeToken.getParameterized(List.class, item).getType()).getType();
            return service().get(path, query).map(body -> {
                try {
                    ServiceResponse<List<T>> response = GsonConvertFactory.getInstance().fromJson(body.string(), type);
                    return response;
                } finally {
                    // Closing in finally releases the connection even when body.string() or
                    // parsing throws; such an error then reaches the subscriber through onError.
                    body.close();
                }
            });
        }
    }

    public static class DataApiProvider {
        private final DownloadAction downloadAction = new DownloadAction();

        public DownloadAction downloadAction() {
            return downloadAction;
        }
    }

    public static class DownloadAction {
        public Observable<ResponseBody> download(String id) {
            return service().download("download/download", Collections.singletonMap("id", id));
        }
    }
}
