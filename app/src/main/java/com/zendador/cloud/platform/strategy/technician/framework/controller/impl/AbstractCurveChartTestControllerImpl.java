/*
 * Drives a live parameter-monitor test for a curve chart: start asks the device to monitor the
 * parameters chosen in the test template controller, stop ends it, and recording polls the latest
 * values. Each poll maps raw values to display text using the selected items, fills a
 * ParameterMonitorDataModel and sends it over the remote conversation as a recording message. When
 * the box config has arbitration enabled, each poll first checks the arbitration state and reports
 * that state instead of values. A per-instance time counter is reset by start and stop and
 * advanced once per non-empty poll result, numbering the samples from 0.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.ErrorCode;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.ParameterMonitorInfoResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.SwitchValueConfig;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ContentEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterMonitorInfoItemEntity;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.CurveChartTestControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCurveChartTestController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTestTemplateController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DefaultTestDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCurveChartTestControllerImpl<M extends DefaultTestDataModel>
        extends AbstractDetectionController<M>
        implements RmiCurveChartTestController<M> {

    @Override
    public DataModelObservable<M> changeTag(final Integer value) {
        // Always reports success and completes after one emission.
        return DataModelObservable.put(emitter->{
            M dataModel = $model();
            dataModel.setSelectedTab(value);
            dataModel.setSuccessful(true);
            emitter.onNext(dataModel);
            emitter.onComplete();
        });
    }

    private RmiTestTemplateController testTemplateController;
    public RmiTestTemplateController getTestTemplateController(){
        // Looked up by name once and cached for later calls.
        if( testTemplateController == null ){
            testTemplateController = (RmiTestTemplateController) ControllerSupportWrapper.getController("testTemplateController");
        }
        return testTemplateController;
    }

    /**
     * 开始显示
     *
     * @return
     */
    @Override
    public DataModelObservable<M> start() {
        // Casts the template controller's model to TestTemplateDataModel to read the parameters
        // chosen there.
        return start(((TestTemplateDataModel)getTestTemplateController().$model()).getSelectedParamItems());
    }

    protected DataModelObservable<M> start(List<ParameterItemModel> selectedItems) {
        // Runs when start is called, not when the returned observable is subscribed.
        resetTime();
        return DataModelObservable.put(emitter->{
            // Null or empty selection emits a toast-style failure and returns without contacting
            // the device or completing the stream.
            if( Check.isEmpty(selectedItems) ){
                M dataModel = $model();
                dataModel.setSuccessful(false);
                dataModel.setMessage(getContext().getResources().getString(R.string.parameter_test_tips_no_parameters));
                dataModel.setMessageType(DataModel.MessageType.Toast);
                emitter.onNext(dataModel);
                return ;
            }

            // Passes a copy of the selection, so later changes to the caller's list do not reach
            // the monitor request.
            $carbox().getParameterTestAction()
                    .startParameterMonitor(getParameterMonitorType(), new ArrayList<ParameterItemModel>(selectedItems))
                    .execute(new ExecuteConsumer<JsonResult>(){
                        public void accept(JsonResult result) throws Exception {
                            M dataModel = $model();
                            dataModel.setSuccessful(result.getErrorCode().isOk());

                            // On success, the model is recording and polling is subscribed here, separate from this stream.
                            // Neither branch completes the emitter.
                            if( result.getErrorCode().isOk() ){
                                dataModel.setRecording(true);
                                DataModelObservable<ParameterMonitorDataModel> source = recording();
                                source.subscribe(dataModelExecuteConsumer());
                            }else{
                                dataModel.setMessage(getContext().getResources().getString(R.string.parameter_test_send_failure)+result.getErrorMsg());
                                dataModel.setMessageType(DataModel.MessageType.Toast);
                            }

                            emitter.onNext(dataModel);
                        }
                    });
        });
    }

    /**
     * 停止显示
     *
     * @return
     */
    @Override
    public DataModelObservable<M> stop() {
        resetTime();
        return DataModelObservable.put(emitter->{
            // The result's error code is not read: every reply marks recording off and success,
            // then completes.
            $carbox().getParameterTestAction()
                    .stopParameterMonitor()
                    .execute(new ExecuteConsumer<JsonResult>() {
                        public void accept(JsonResult result) throws Exception{
                            M dataModel = $model();
                            dataModel.setRecording(false);
                            dataModel.setSuccessful(true);
                            emitter.onNext(dataModel);
                            emitter.onComplete();
                        }
                    });
        });
    }

    /**
     * 读取数据中
     *
     * @return
     */
    @Override
    public DataModelObservable<ParameterMonitorDataModel> recording() {
        // With arbitration enabled the arbitration check runs first and falls through to the value
        // poll only when not in arbitration.
        DataModelObservable<ParameterMonitorDataModel> source = BoxClientConfig.getInstance().hasArbitrationOperation()
                    ? obtainArbitrationMonitorResult()
                    : obtainParameterMonitorResult();
                        return source.transform(new RemoteConversationFunc<ParameterMonitorDataModel>(){

            protected void apply(ParameterMonitorDataModel value) {
                // Null values are not passed on to the parent's apply.
                if( value != null ){
                    super.apply(value);
                }
            }

            protected void accept(ParameterMonitorDataModel value) {
                // Wraps the value in a recording message tagged with this controller's name before
                // sending it remotely.
                RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                        .create(new CurveChartTestControllerHandler.Methods.RecordingMethod(value))
                        .withController(getControllerName())
                        .get();

                ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
            }
        });
    }

    /** 获取是否仲裁状态信息 */
    protected synchronized DataModelObservable<ParameterMonitorDataModel> obtainArbitrationMonitorResult(){
        // On an arbitration code, emits one failed model with an alert message from the code's
        // description and empty source and info lists, then completes; otherwise the same emitter
        // is handed to the value poll, which emits and completes it.
        return DataModelObservable.put(emitter->{
            $carbox().getAssistantAction()
                .getArbitrationState()
                .execute(result -> {
                        ErrorCode code = result.getErrorCode();
                        if( code.isArbitration() ){
                            ParameterMonitorDataModel dataModel = new ParameterMonitorDataModel();
                            List<ParameterMonitorInfoItemEntity> items = new ArrayList<ParameterMonitorInfoItemEntity>();
                            dataModel.setMessage(getContext().getString(code.getDesc()));
                            dataModel.setMessageAlert(true);
                            dataModel.setSuccessful(false);
                            dataModel.setSource(items);
                            dataModel.setInfos(items);
                            dataModel.traversalValue();
                            emitter.onNext(dataModel);
                            emitter.onComplete();
                        }else{
                            obtainParameterMonitorResult(emitter);
                        }
                });
        });
    }

    /** 获取实时参数 */
    protected void obtainParameterMonitorResult(final ObservableEmitter<ParameterMonitorDataModel> emitter){
        $carbox().getParameterTestAction()
                .obtainParameterMonitorResult()
                .execute(new ExecuteConsumer<ParameterMonitorInfoResult>(){
                    public void accept(ParameterMonitorInfoResult result) throws Exception{
                        // A null result emits nothing, but the stream still completes below, so
                        // each poll yields at most one model.
                        if( result != null ){
                            ParameterMonitorDataModel dataModel = new ParameterMonitorDataModel();
                            List<ParameterMonitorInfoItemEntity> infos = result.infos;
                            // When the device returns no items, a fresh model with its default
                            // fields is emitted and the counter does not advance.
                            if( infos != null && infos.size() > 0 ){
                                List<ParameterMonitorInfoItemEntity> source = new ArrayList<ParameterMonitorInfoItemEntity>();
                                List<ParameterMonitorInfoItemEntity> viewer = new ArrayList<ParameterMonitorInfoItemEntity>();
                                // Display mapping uses the template's current selection, read on
                                // every poll rather than the list given to start.
                                List<ParameterItemModel> selectedItems = ((TestTemplateDataModel)getTestTemplateController().$model()).getSelectedParamItems();
                                boolean hasSelectedItems = selectedItems != null && selectedItems.size() > 0;

                                for( ParameterMonitorInfoItemEntity _infoEntity : infos ){
                                    // The source list keeps the raw entities; the viewer list gets
                                    // new entities carrying the mapped value.
                                    source.add(_infoEntity);
                                    int sid = _infoEntity.sid;
                                    String value = _infoEntity.value;
                                    try{
                                        if( hasSelectedItems && value != null ){
                                            for( ParameterItemModel selectedItem : selectedItems ){
                                                if( sid == selectedItem.sid ){
                                                    // Only multiple-style items with content entries are
                                                    // translated; a matching sid of any other item
                                                    // leaves the raw value.
                                                    if( selectedItem.isMultipleStyle() && selectedItem.content != null && selectedItem.content.size() > 0 ){
                                                        for(ContentEntity content : selectedItem.content){
                                                            // Case-insensitive match: raw "0a" matches a content
                                                            // value "0A" and is replaced by that entry's content
                                                            // text.
                                                            if( value.equalsIgnoreCase(content.value) ){
                                                                value = content.content;
                                                                try{
                                                                    // If the switch lookup throws, the map entry is
                                                                    // skipped but the translated value is still kept.
                                                                    boolean boolValue = SwitchValueConfig.isOn(content.contentEn);
                                                                    dataModel.getSwitchMap().put(sid, boolValue);
                                                                }catch(Exception e){
                                                                }
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // Stops at the first selected item with this sid,
                                                    // whether or not a content entry matched.
                                                    break;
                                                }
                                            }
                                        }
                                    }catch(Exception e){
                                    }

                                    ParameterMonitorInfoItemEntity infoEntity = new ParameterMonitorInfoItemEntity();
                                    infoEntity.value = value;
                                    infoEntity.sid   = sid;
                                    viewer.add(infoEntity);
                                }
                                dataModel.setTimeStamp(result.time);
                                // nextTime pre-increments, so after a reset the first sample gets
                                // time 0, the second 1, and so on.
                                dataModel.setTime(nextTime()-1);
                                dataModel.setSuccessful(true);
                                dataModel.setSource(source);
                                dataModel.setInfos(viewer);
                                dataModel.traversalValue();

                            }
                            emitter.onNext(dataModel);
                        }
                        emitter.onComplete();
                    }
                });
    }

    /** 获取实时参数 */
    protected DataModelObservable<ParameterMonitorDataModel> obtainParameterMonitorResult(){
        // The cast picks the overload that takes an emitter, so each subscription runs one poll.
        return DataModelObservable.put((ObservableOnSubscribe<ParameterMonitorDataModel>)this::obtainParameterMonitorResult);
    }

    /**
     * Counter for sample times, shared by start, stop and every poll on this instance.
     */
    private long time;
    protected void resetTime(){
        time = 0;
    }

    protected long nextTime(){
        return ++time;
    }

    protected long getTime(){
        return time;
    }
}
