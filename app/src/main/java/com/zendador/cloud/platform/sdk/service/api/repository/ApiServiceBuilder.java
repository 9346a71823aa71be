/*
 * Assembles one OkHttp client and one Retrofit instance lazily, on the first build call, and then
 * creates every requested service interface from that same instance. Interceptors run in order:
 * the HeaderBuilder headers, then the added interceptors, then a route rewriter that also logs.
 * Interceptors added after the first build do not reach the client already made. The nested call
 * adapter turns service methods returning Observable into blocking calls that run on subscription.
 */
package com.zendador.cloud.platform.sdk.service.api.repository;

import com.welvivik.stubs.backend.BackendRoute;
import com.zendador.cloud.platform.sdk.core.bridge.ServerConfig;
import com.zendador.cloud.platform.sdk.logger.Logger;
import com.zendador.cloud.platform.sdk.service.api.HeaderBuilder;
import com.zendador.cloud.platform.sdk.service.api.exception.HttpRequestException;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit API services: every request carries HeaderBuilder's headers and the other
 * interceptors, and is logged when print-log is on.
 */
public class ApiServiceBuilder {

    private final List<Interceptor> otherInterceptors = new ArrayList<>();
    private boolean printLog;
    private Retrofit retrofit;

    public static ApiServiceBuilder create() {
        return new ApiServiceBuilder();
    }

    public ApiServiceBuilder setPrintLog(boolean printLog) {
        this.printLog = printLog;
        return this;
    }

    public ApiServiceBuilder addOtherInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            otherInterceptors.add(interceptor);
        }
        return this;
    }

    /**
     * Synchronized so that concurrent first calls make only one Retrofit; its base URL is taken
     * from ServerConfig at that moment.
     */
    public synchronized <S> S build(Class<S> service) {
        if (retrofit == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        // HeaderBuilder is asked anew for every request, so the listener's current
                        // headers apply, and header() replaces any same-named header already on
                        // the request.
                        for (Map.Entry<String, String> header : HeaderBuilder.getInstance().build().entrySet()) {
                            request.header(header.getKey(), header.getValue());
                        }
                        return chain.proceed(request.build());
                    });
            for (Interceptor interceptor : otherInterceptors) {
                client.addInterceptor(interceptor);
            }
            client.addInterceptor(chain -> {
                Request request = chain.request();
                // The URL goes through BackendRoute.rewrite, and the request is rebuilt only when
                // the result differs, so the log line shows the URL actually sent.
                String url = BackendRoute.rewrite(request.url().toString());
                if (!url.equals(request.url().toString())) {
                    request = request.newBuilder().url(url).build();
                }
                okhttp3.Response response = chain.proceed(request);
                // printLog is read for each response, so setPrintLog takes effect even after the
                // client exists.
                if (printLog) {
                    Logger.v("%s %s -> %d", request.method(), request.url(), response.code());
                }
                return response;
            });
            retrofit = new Retrofit.Builder()
                    .baseUrl(new ServerConfig().gainBaseUrl())
                    .client(client.build())
                    .addCallAdapterFactory(new ObservableCallAdapterFactory())
                    .build();
        }
        return retrofit.create(service);
    }

    /** Lets a service method return Observable<T>: the call runs when subscribed, a non-2xx answer is an HttpRequestException. */
    static final class ObservableCallAdapterFactory extends CallAdapter.Factory {

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returns null for other return types, leaving them to Retrofit's other adapters; a
            // raw Observable is declined too because it has no element type.
            if (getRawType(returnType) != Observable.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Observable<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Observable<Object> adapt(Call<Object> call) {
                    return Observable.fromCallable(() -> {
                        // clone gives each subscription a fresh call, since a Retrofit Call can be
                        // executed only once; execute blocks the subscribing thread.
                        Response<Object> response = call.clone().execute();
                        if (!response.isSuccessful()) {
                            throw new HttpRequestException(response.code(), response.message());
                        }
                        return response.body();
                    });
                }
            };
        }
    }
}
