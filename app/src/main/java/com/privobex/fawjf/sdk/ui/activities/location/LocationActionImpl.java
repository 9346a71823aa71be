/*
 * Builds the location API's requests as multipart form bodies and sends them through the inherited
 * service's uploadFiles under the "location" action path. Each result comes back from build as an
 * Observable of ResponseResult, typed by the class argument. A single shared instance serves all
 * callers.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

/** The location calls ("location/..."): address of a coordinate, upload of a vehicle location. */
public class LocationActionImpl extends BaseClientApiAction {

    private static final LocationActionImpl INSTANCE = new LocationActionImpl();

    public static LocationActionImpl get() {
        return INSTANCE;
    }

    public Observable<ResponseResult<String>> getLocation(String latitude, String longitude) {
        // The coordinates go out exactly as the caller formatted them, as two text form fields.
        return build(() -> service.uploadFiles(getActionPath("getLocation"), new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("latitude", latitude)
                .addFormDataPart("longitude", longitude).build().parts()), String.class);
    }

    public Observable<ResponseResult<Object>> uploadLocation(UploadLocationBean bean) {
        return build(() -> {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Gson maps each bean field to a JSON key with the field's name, so the form field
            // names are the bean's field names. Gson by default leaves out null fields, so a field
            // that was never set is not sent at all.
            JsonObject fields = new Gson().toJsonTree(bean).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                // Every bean field is a String, so each value is a JSON primitive and getAsString
                // returns its text.
                builder.addFormDataPart(field.getKey(), field.getValue().getAsString());
            }
            return service.uploadFiles(getActionPath("uploadLocation"), builder.build().parts());
        }, Object.class);
    }
}
