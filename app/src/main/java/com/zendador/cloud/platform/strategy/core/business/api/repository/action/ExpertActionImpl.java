/*
 * Each public call goes through one private helper, which builds a query from name-value pairs,
 * requests the action path, and parses the JSON body with Gson into a ResponseResult of the
 * requested type.
 */
package com.zendador.cloud.platform.strategy.core.business.api.repository.action;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertSeatingEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertUserEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** The expert directory of the server ("expert/..."); a request that fails to go through answers as an error result. */
public class ExpertActionImpl extends BaseClientApiAction {

    /** The experts that serve the technician user. */
    public Observable<ResponseResult<List<ExpertUserEntity>>> listBySuser(String userName) {
        // The data type is List<ExpertUserEntity>, built at run time because generics are erased.
        return get("listBySuser", TypeToken.getParameterized(List.class, ExpertUserEntity.class).getType(), "suser", userName);
    }

    /** One expert, by id or else by client id. */
    public Observable<ResponseResult<ExpertUserEntity>> get(String id, String clientId) {
        return get("get", ExpertUserEntity.class, "id", id, "clientId", clientId);
    }

    public Observable<ResponseResult<ExpertSeatingEntity>> getSeating(String clientId) {
        return get("getSeating", ExpertSeatingEntity.class, "clientId", clientId);
    }

    private <T> Observable<ResponseResult<T>> get(String action, Type dataType, String... params) {
        Map<String, String> query = new HashMap<>();
        // params alternate names and values, so the loop steps by two; a null value drops its
        // name, so get(null, "c1") sends only clientId=c1.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                query.put(params[i], params[i + 1]);
            }
        }
        Type type = TypeToken.getParameterized(ResponseResult.class, dataType).getType();
        // onErrorReturn turns any network or parsing failure, including one thrown inside map,
        // into an empty new ResponseResult, so subscribers never get onError.
        return service.get(getActionPath(action), query).map(body -> {
            try {
                ResponseResult<T> result = GsonConvertFactory.getInstance().fromJson(body.string(), type);
                return result;
            } finally {
                // Closed in finally so the connection is freed whether or not parsing succeeds.
                body.close();
            }
        }).onErrorReturn(e -> new ResponseResult<>());
    }
}
