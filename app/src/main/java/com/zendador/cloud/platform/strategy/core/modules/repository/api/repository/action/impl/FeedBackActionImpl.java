/*
 * Sends a user feedback report to the server as one multipart form: app and protocol versions, the
 * Android API level, optional user and contact details, a text list of the checked problem
 * symptoms, device details, ECU and vehicle details and any number of picture files. upload
 * assembles the parts inside a RequestBuilder that it hands, with String.class as the expected
 * result type, to the inherited build, and posts them through service.uploadFiles to the path from
 * getActionPath("upload"). createProblemList and createParentProblemList turn the nested checked
 * symptom beans into the "question" text.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.action.impl;

import android.os.Build;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.service.api.repository.RequestBuilder;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.kit.tools.Utils;
import com.zendador.cloud.platform.strategy.core.modules.feedback.model.ProblemPhenomenonBean;
import com.zendador.cloud.platform.strategy.core.modules.feedback.model.QuestionFeedbackBean;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.action.IFeedBackAction;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class FeedBackActionImpl extends BaseClientApiAction implements IFeedBackAction {

    @Override
    public Observable<ResponseResult<String>> upload(final String tag,
                                                                 final String middlewareVersion,
                                                                 final String protocolConfigDataBaseVersion,
                                                                 final String userName,
                                                                 final QuestionFeedbackBean question,
                                                                 final Map<String, String> diagnoseInfo,
                                                                 final List<String> picList,
                                                                 final DiagnoseEcuInfoCompat diagnoseEcuInfoCompat)
    {
        return build(new RequestBuilder() {
                    @Override
                    public Observable<ResponseBody> build() {
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        // middlewareVersion and protocolConfigDataBaseVersion are added without a
                        // null check, unlike the optional blocks below, so callers are expected to
                        // supply them; the API level goes as a decimal string, for example "28".
                        builder.addFormDataPart("midwareVersion", middlewareVersion)
                                .addFormDataPart("protocolVersion", protocolConfigDataBaseVersion)
                                .addFormDataPart("phoneSystemVersion", String.valueOf(Build.VERSION.SDK_INT));

                        if (userName != null) {
                            builder.addFormDataPart("userName", userName);
                        }

                        // Contact fields are copied straight from the bean, but the question part
                        // is sent only when at least one checked symptom produced text, since
                        // createProblemList returns "" otherwise.
                        if (question != null) {
                            builder.addFormDataPart("serviceStation",question.getStation())
                                    .addFormDataPart("contactName",question.getContact())
                                    .addFormDataPart("phoneNumber",question.getPhone())
                                    .addFormDataPart("questDesc",question.getDes());
                            String problemList = createProblemList(question.getPhenomenonList());
                            if (!Utils.isTextEmpty(problemList)) {
                                builder.addFormDataPart("question",problemList);
                            }
                        }

                        if (diagnoseInfo != null) {
                            // Missing map entries become empty strings, so all four parts are
                            // present whenever diagnoseInfo is given. The phoneHardware part
                            // carries the HARDWARE entry, and the phoneVersion part carries the
                            // DEVICE entry held in the local named phoneHardware.
                            String softwareVersion=diagnoseInfo.get("versionName");
                            String phoneCompany=diagnoseInfo.get("MANUFACTURER");
                            String phoneHardware=diagnoseInfo.get("DEVICE");

                            String ps=diagnoseInfo.get("HARDWARE");
                            builder.addFormDataPart("softwareVersion",softwareVersion==null?"":softwareVersion)
                                    .addFormDataPart("phoneCompany",phoneCompany==null?"":phoneCompany)
                                    .addFormDataPart("phoneHardware",ps==null?"":ps)
                                    .addFormDataPart("phoneVersion",phoneHardware==null?"":phoneHardware);
                        }

                        // Every ECU and vehicle field is sent even when null, as an empty string;
                        // assemblyStyle is an Integer written in decimal, so 2 becomes "2".
                        if (diagnoseEcuInfoCompat != null) {
                            String ecuSeries = diagnoseEcuInfoCompat.getEcuSeries();
                            String ecuModel = diagnoseEcuInfoCompat.getEcuModel();
                            String ecuName = diagnoseEcuInfoCompat.getEcuName();
                            String vehicleSeries = diagnoseEcuInfoCompat.getVehicleSeries();
                            String vehicleModel = diagnoseEcuInfoCompat.getVehicleModel();
                            String vehicleConfig = diagnoseEcuInfoCompat.getVehicleConfig();
                            String protocol = diagnoseEcuInfoCompat.getProtocol();
                            Integer assemblyStyle = diagnoseEcuInfoCompat.getAssemblyStyle();

                            builder.addFormDataPart("ecuSeries", ecuSeries == null ? "" : ecuSeries)
                                    .addFormDataPart("ecuModel", ecuModel == null ? "" : ecuModel)
                                    .addFormDataPart("ecuName", ecuName == null ? "" : ecuName)
                                    .addFormDataPart("vehicleSeries", vehicleSeries == null ? "" : vehicleSeries)
                                    .addFormDataPart("vehicleModel", vehicleModel == null ? "" : vehicleModel)
                                    .addFormDataPart("vehicleConfig", vehicleConfig == null ? "" : vehicleConfig)
                                    .addFormDataPart("assemblyStyle", assemblyStyle == null ? "" : String.valueOf(assemblyStyle))
                                    .addFormDataPart("protocol", protocol == null ? "" : protocol);
                        }
                        // Each path becomes a part named by its index (file0, file1 and so on)
                        // with the file's own name as filename; the path is wrapped in File
                        // without checking that it exists, and the part body comes from
                        // createFile.
                        int picListSize = picList == null ? 0 : picList.size();
                        if (picListSize > 0) {
                            for (int i = 0; i < picListSize; i++) {
                                String path = picList.get(i);
                                File file = new File(path);
                                builder.addFormDataPart("file" + i, file.getName(), createFile(file));
                            }
                        }
                        // Only the parts list of the built multipart body is passed to
                        // uploadFiles, not the body itself.
                        return service.uploadFiles(getActionPath("upload"), builder.build().parts());
                    }
                }, String.class);
    }

    /**
     * Builds entries of the form "parent,child1,child2" joined by ";" for checked beans whose
     * child list is not null. A checked bean with a null child list is dropped, while one with an
     * empty or all-unchecked child list contributes just its name. Children are named by their own
     * getParentPhenomenon.
     */
    protected String createProblemList(List<ProblemPhenomenonBean> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {

            for (ProblemPhenomenonBean bean : list) {
                if (bean.isChecked()) {
                    String parentPhenomenon = bean.getParentPhenomenon();
                    List<ProblemPhenomenonBean> childPhenomenonList = bean.getChildPhenomenonList();
                    if (childPhenomenonList != null) {
                        List<String> itemList = new ArrayList<>();
                        for (ProblemPhenomenonBean bean1 : childPhenomenonList) {
                            if (bean1.isChecked()) {
                                itemList.add(bean1.getParentPhenomenon());
                            }
                        }
                        sb.append(parentPhenomenon);
                        if (itemList.size() > 0) {
                            sb.append(",");
                            sb.append(createParentProblemList(itemList));
                        }
                        sb.append(";");
                    }
                }
            }
            String result = sb.toString();
            int len = result.length();
            // The trailing ";" is cut off: checked A with checked child B and unchecked child C,
            // plus checked D with an empty child list, gives "A,B;D;" and then "A,B;D". If no bean
            // qualified, the builder is empty and "" comes back.
            return len <= 0 ? "" : result.substring(0, len - 1);
        }
        return "";
    }

    /**
     * Joins the strings with commas by appending "," after each one and cutting the last, so [B,
     * C] gives "B,C," and then "B,C"; null or empty input returns "".
     */
    protected String createParentProblemList(List<String> list) {
        StringBuilder sb = new StringBuilder();
        int len = list == null ? 0 : list.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                sb.append(list.get(i)).append(",");
            }
        }
        String str = sb.toString();
        int length = str.length();
        return length <= 0 ? "" : str.substring(0, length - 1);
    }


}
