/*
 * Turns the VHG server's REST actions into RxJava observables of parsed results. Each action class
 * goes through the shared static call helper. The helper merges the cached VIN with the action's
 * key/value pairs and sends them as a GET query or a form POST to "vhg/" plus the action path. It
 * then parses the body into a ResponseResult of the requested data type. The provider creates its
 * four action objects once, and they hold no fields, so every caller of an accessor gets the same
 * reusable object.
 */
package com.zendador.cloud.platform.vhg.technician.business.api.repository;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.service.api.ServiceResponse;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGFaultCodeDetailEntity;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The VHG server's REST actions ("vhg/NAME/ACTION" under the server's base URL); the calls about the
 * connected vehicle carry the VIN of VHGCacheManager.
 */
public class VHGApiProvider {

    /** The raw HTTP calls. */
    public interface VHGApiService {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);

        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields);
    }

    private final VehicleAction vehicleAction = new VehicleAction();
    private final ModelTypeAction modelTypeAction = new ModelTypeAction();
    private final FaultCodeAction faultCodeAction = new FaultCodeAction();
    private final ParamInfoAction paramInfoAction = new ParamInfoAction();

    public VehicleAction vehicleAction() {
        return vehicleAction;
    }

    public ModelTypeAction modelTypeAction() {
        return modelTypeAction;
    }

    public FaultCodeAction faultCodeAction() {
        return faultCodeAction;
    }

    public ParamInfoAction paramInfoAction() {
        return paramInfoAction;
    }

    /**
     * Builds the parameters in insertion order, with the cached VIN first and then each key/value
     * pair. A null value drops its pair, and a trailing key with no value is ignored. A key
     * repeated later, including "vin", replaces the earlier value in place. For example, keyValues
     * ("vin", "ABC") with a cached VIN "XYZ" sends vin=ABC, and ("faultType", null) with no cached
     * VIN sends no parameters at all.
     */
    static <T> Observable<ResponseResult<T>> call(boolean post, String path, Type dataType, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        String vin = VHGCacheManager.getInstance().getVin();
        if (vin != null) {
            params.put("vin", vin);
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        VHGApiService service = ZendaDorSDK.getInstance().getApiServiceBuilder().build(VHGApiService.class);
        // Wraps the data type in ResponseResult so the generic argument survives parsing; for
        // example, List<DtcInfoEntity> becomes ResponseResult<List<DtcInfoEntity>>.
        final Type type = TypeToken.getParameterized(ResponseResult.class, dataType).getType();
        return (post ? service.post("vhg/" + path, params) : service.get("vhg/" + path, params)).map(body -> {
            // The body is read in full and closed in finally, so a parse exception still closes
            // it; RxJava's map then delivers that exception to the subscriber's onError.
            try {
                ResponseResult<T> result = GsonConvertFactory.getInstance().fromJson(body.string(), type);
                return result;
            } finally {
                body.close();
            }
        });
    }

    public static class VehicleAction {
        public Observable<ResponseResult<VHGVehicleEntity>> getVehicle(String vin) {
            return call(false, "vehicle/getVehicle", VHGVehicleEntity.class, "vin", vin);
        }
    }

    public static class ModelTypeAction {
        /** "diagnose" hands the vehicle's T-Box to this client's diagnosis, "run" gives it back. */
        public Observable<ResponseResult<String>> switchMode(String mode) {
            return call(true, "modelType/switchMode", String.class, "mode", mode);
        }
    }

    public static class FaultCodeAction {
        public Observable<ResponseResult<List<DtcInfoEntity>>> getFaultCode(String faultType) {
            // Builds the List<DtcInfoEntity> type at runtime, because a class literal cannot
            // express a parameterized list.
            return call(false, "faultCode/getFaultCode", TypeToken.getParameterized(List.class, DtcInfoEntity.class).getType(), "faultType", faultType);
        }

        public Observable<ResponseResult<Object>> clearFaultCode(String faultType) {
            return call(true, "faultCode/clearFaultCode", Object.class, "faultType", faultType);
        }

        public Observable<ResponseResult<VHGFaultCodeDetailEntity>> getFaultCodeDetail(String faultCode) {
            return call(false, "faultCode/getFaultCodeDetail", VHGFaultCodeDetailEntity.class, "faultCode", faultCode);
        }
    }

    public static class ParamInfoAction {
        /** The vehicle's parameters, as the items of a template model. */
        public Observable<ServiceResponse<TestTemplateDataModel>> getParamInfo() {
            // The explicit type argument fixes T for the helper, because its result feeds map
            // instead of being returned directly. The mapping copies the outcome, message and data
            // field by field into a ServiceResponse.
            return VHGApiProvider.<TestTemplateDataModel>call(false, "paramInfo/getParamInfo", TestTemplateDataModel.class).map(result -> {
                ServiceResponse<TestTemplateDataModel> response = new ServiceResponse<>();
                response.enOK = result.isSuccessful();
                response.msg = result.getMsg();
                response.data = result.getData();
                return response;
            });
        }

        /** Starts the VHG's monitor of the given sids (comma-separated); its samples come over the monitor socket. */
        public Observable<ResponseResult<Object>> startMonitor(String sids) {
            return call(true, "paramInfo/startMonitor", Object.class, "sids", sids);
        }

        public Observable<ResponseResult<Object>> stopMonitor() {
            // Passes no key/value pairs, so the request carries only the cached VIN, and carries
            // nothing when no VIN is cached.
            return call(true, "paramInfo/stopMonitor", Object.class);
        }
    }
}
