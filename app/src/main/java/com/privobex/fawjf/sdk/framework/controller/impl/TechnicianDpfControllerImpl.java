/*
 * Reads DPF data from the box for the technician's DPF screen. Each read runs one box action, and
 * a DefaultCarBoxResultConsumer stores the result on the shared DpfDataModel when it succeeds. The
 * dynamic test info is kept as the box returned it, while the parameter list is converted into
 * ParameterItemModel entries for the screen.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.result.DynamicInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.dcs.DcsParameterInfo;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DpfDataModel;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDpfControllerImpl;

import java.util.ArrayList;
import java.util.List;

/** The technician's DPF controller: the box's test info and parameter list go into the model for the DPF screen. */
public class TechnicianDpfControllerImpl extends DefaultDpfControllerImpl {

    @Override
    public DataModelObservable<DpfDataModel> readDpfTestInfo() {
        return DataModelObservable.put(emitter -> $carbox().getDynamicTestAction().readDynamicTestInfo()
                .execute(new DefaultCarBoxResultConsumer<DynamicInfoJsonResult>(emitter) {
                    @Override
                    public void onSuccessful(DynamicInfoJsonResult result) {
                        super.onSuccessful(result);
                        // The box's info object is stored as is, without conversion, in the
                        // model's public field, and nothing is stored on failure.
                        $model().dpfDynamicInfoEntity = result.info;
                    }
                }));
    }

    @Override
    public DataModelObservable<DpfDataModel> readParamInfo() {
        return DataModelObservable.put(emitter -> $carbox().getParameterTestAction().readParameterInfo()
                .execute(new DefaultCarBoxResultConsumer<List<DcsParameterInfo>>(emitter) {
                    @Override
                    public void onSuccessful(List<DcsParameterInfo> infos) {
                        super.onSuccessful(infos);
                        // A fresh list is built on each read, so the model's list is replaced
                        // rather than appended to.
                        List<ParameterItemModel> items = new ArrayList<>();
                        // Box parameters become screen items in the same order, copying only sid
                        // and name. For example, three DcsParameterInfo entries give three items.
                        for (DcsParameterInfo info : infos) {
                            ParameterItemModel item = new ParameterItemModel();
                            item.sid = info.sid;
                            item.name = info.name;
                            items.add(item);
                        }
                        $model().parameterItemModelList = items;
                    }
                }));
    }
}
