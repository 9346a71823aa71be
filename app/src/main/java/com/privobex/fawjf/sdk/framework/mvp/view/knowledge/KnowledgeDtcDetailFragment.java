/*
 * Shows a diagnostic trouble code's description and its knowledge tabs, taking the entry from one
 * of two sources chosen by the isDtcAux route flag. With the flag set, the entry comes from the
 * "dtcController" model. Without it, a blocking dtcInfo request runs, driven by the route's code,
 * ECU type and model, but only when no content was passed. Either way loadDtcInfo emits one entity
 * on an io thread, and its main-thread subscriber writes the description and, when a code is
 * known, chains loadAuxTab, whose list ends in showTabList. Both subscriptions go into composite,
 * which onDestroy clears after the reminder dialog is dismissed.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.knowledge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain.DefaultDtcKnowledgeTabEntity;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.EcuModelEntity;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.ids.helper.VehicleInfoHelper;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.aop.DetectionReminderAspect;
import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.AuxQueryActionImpl;
import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.DtcInfoActionImpl;
import com.privobex.fawjf.sdk.domain.DtcInfosEntity;
import com.privobex.fawjf.sdk.framework.mvp.holder.AuxDiagnosisDetailViewHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <pre>
 * 知识库DTC详情Fragment
 * </pre>
 */
public class KnowledgeDtcDetailFragment extends DefaultTitleBarFragment {

    /**
     * Built in onContentLayoutCreated; the load subscribers write the description and the tab list
     * into it.
     */
    protected AuxDiagnosisDetailViewHolder viewHolder;
    /**
     * Holds the loadDtcInfo and loadAuxTab subscriptions so that onDestroy can dispose any that
     * are still running.
     */
    protected CompositeDisposable composite;

    /**
     * A route value; when it is absent, the loaded entity's code fills it in on the main thread.
     */
    @RouterParam(value = "code")
    protected String code;

    /**
     * May hold a name with the type in parentheses, such as "ABS(12)", which loadDtcInfo reduces
     * to "12" before requesting.
     */
    @RouterParam(value = "type")
    protected String ecuType;

    @RouterParam(value = "ecuModel")
    protected String ecuModel;

    @RouterParam(value = "partNumber")
    protected String partNumber;

    @RouterParam(value = "ecuCode")
    protected String ecuCode;

    @RouterParam(value = "content")
    protected String content;

    @RouterParam(value = "detailTitle")
    protected String title;

    @RouterParam(value = "id")
    protected String id;

    /**
     * Defaults to true, so a route that leaves it out reads the entry from the DTC controller
     * model.
     */
    @RouterParam(value = "isDtcAux")
    protected boolean isDtcAux = true;

    public KnowledgeDtcDetailFragment() {
        super();
        // Created in the constructor, so it already exists before any load is added to it.
        this.composite = new CompositeDisposable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route parameters are injected before the base onCreate runs, so any hook it reaches
        // already sees them.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // An empty or missing detailTitle hides the title bar entirely instead of showing a blank
        // title.
        if (TextUtils.isEmpty(title)) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setTitle(title);
            titleBar.setTitleGravity(TitleBar.TitleGravity.CENTER);
        }
    }

    @Override
    protected void onDisplay() {

    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_aux_diagnosis_dtc_detail;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        // The holder is built for each content view, so a view created again gets its own holder.
        viewHolder = new AuxDiagnosisDetailViewHolder(view, getChildFragmentManager());

        if (!isDtcAux) {
            //请求DTC详情数据加载窗
            getUiHelper().showProgress();
        }
        // The item is loaded once the route's id is selected: loadDtcInfo takes the model's selected item first.
        if (isDtcAux) {
            viewHolder.showDtcItem(id, () -> composite.add(loadDtcInfo()));
        } else {
            // The progress shown above for this path is dismissed in showTabList, which both the
            // tab result and the no-code branch reach.
            composite.add(loadDtcInfo());
        }
    }

    protected Disposable loadDtcInfo() {
        // Each return path emits exactly one entity and completes, falling back to an empty
        // DtcInfoEntity, so the subscriber below still runs when nothing was found.
        return Observable.create((ObservableOnSubscribe<DtcInfoEntity>) emitter -> {
            DtcInfoEntity entity = null;
            if (isDtcAux) {
                //来自辅助诊断的请求方式
                RmiDtcController controller = (RmiDtcController) ControllerSupportWrapper.getController("dtcController");
                if (controller != null) {
                    DtcInfoDataModel model = controller.$model();

                    // Lookup order is the model's selected item, then the route id, then the
                    // model's selected id; an id is matched case-insensitively against each source
                    // item, and the first match wins.
                    entity = model.getSelectedItem();
                    if (entity == null) {
                        String tempId = this.id;
                        if (tempId == null || tempId.isEmpty()) {
                            tempId = model.getSelectedItemId();
                        }
                        if (tempId != null) {
                            for (DtcInfoEntity selectedItem : model.getSource()) {
                                if (tempId.equalsIgnoreCase(selectedItem.id)) {
                                    entity = selectedItem;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // The request runs only when the route brought no content and both code and
                // ecuType are present; otherwise entity stays null and an empty one is emitted.
                if (TextUtils.isEmpty(this.content) && !TextUtils.isEmpty(this.code) && !TextUtils.isEmpty(this.ecuType)) {
                    //来自他处的请求方式
                    int startIndex = this.ecuType.indexOf("(");
                    // Takes the text between the parentheses: for "ABS(12)" startIndex becomes 4
                    // and ")" sits at 6, giving "12". Without "(", indexOf gives -1, which is
                    // incremented to 0, and the whole string is used; the same happens when no ")"
                    // comes after that point.
                    String type = ++startIndex > 0 ? (this.ecuType.indexOf(")") > startIndex ? this.ecuType.substring(startIndex, this.ecuType.indexOf(")")) : this.ecuType) : this.ecuType;
                    DtcInfosEntity data;
                    try {
                        // blockingFirst waits on this io thread for the first response, so the
                        // emitter stays open until the request finishes.
                        ResponseResult<DtcInfosEntity> result = DtcInfoActionImpl.getInstance()
                                .dtcInfo(this.code, type, this.ecuModel)
                                .subscribeOn(Schedulers.io())
                                .blockingFirst();
                        // A null result, null data or any thrown exception each emit an empty
                        // entity and end the stream normally rather than with an error.
                        if (result == null) {
                            emitter.onNext(new DtcInfoEntity());
                            emitter.onComplete();
                            return;
                        }
                        data = result.getData();
                        if (data == null) {
                            emitter.onNext(new DtcInfoEntity());
                            emitter.onComplete();
                            return;
                        }
                        entity = new DtcInfoEntity();
                    } catch (Exception e) {
                        emitter.onNext(new DtcInfoEntity());
                        emitter.onComplete();
                        return;
                    }
                    // A failure while copying leaves the entity with whatever fields were already
                    // set; the title is preferred, and the description is used only when the title
                    // is empty.
                    try {
                        entity.code = data.getFCode();
                        entity.content = data.getTitle();
                        if (TextUtils.isEmpty(entity.content)) {
                            entity.content = data.getDescribe();
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
            if (entity == null) {
                entity = new DtcInfoEntity();
            }
            emitter.onNext(entity);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // Route values win: the entity fills code and ecuModel only when the route
                    // left them null, and this runs before loadAuxTab reads them.
                    if (code == null) {
                        code = entity.code;
                    }
                    if (ecuModel == null) {
                        ecuModel = entity.ecuModel;
                    }
                    // Without a code there is nothing to query tabs for, so showTabList(null) ends
                    // the load and dismisses any progress.
                    if (code == null) {
                        if (entity.content != null) {
                            viewHolder.setDesc(entity.content);
                        } else {
                            viewHolder.setDesc(this.content);
                        }
                        showTabList(null);
                    } else {
                        if (entity.content != null) {
                            // Joins the code and content with three spaces, for example "P0101
                            // text"; when both contents are null only the code and the spaces
                            // remain.
                            viewHolder.setDesc(String.format("%s   %s", code, entity.content));
                        } else {
                            viewHolder.setDesc(String.format("%s   %s", code, this.content == null ? "" : this.content));
                        }
                        composite.add(loadAuxTab(code));
                    }
                });
    }

    /**
     * Gathers the ECU identifiers for the tab query and hands the query to the service manager,
     * whose callback is given the emitter that feeds showTabList. Route values take precedence
     * over stored target info, which takes precedence over the vehicle's ECU model map.
     */
    protected Disposable loadAuxTab(final String code) {
        return Observable.create((ObservableOnSubscribe<List<DefaultDtcKnowledgeTabEntity>>) emitter -> {
            // The values are copied into locals, so filling gaps here never changes the fragment's
            // fields.
            String ecuModel = this.ecuModel;
            String ecuCode = this.ecuCode;
            String ecuType = this.ecuType;
            String partNumber = this.partNumber;
            Integer assemblyStyle = null;

            PreferenceSettings bridge = PreferenceSettings.getInstance();
            // None is stored when no ECU was connected (the DTC list of a VHG vehicle): the route's values stand alone.
            DiagnoseEcuInfoCompat targetInfo = isDtcAux ? bridge.obtainTargetInfo(DiagnoseEcuInfoCompat.class) : null;
            // Target info fills only the values the route left null; an ecuType from the route
            // keeps assemblyStyle unset at this point.
            if (targetInfo != null) {
                if (ecuModel == null) {
                    ecuModel = targetInfo.getEcuModel();
                }
                if (ecuCode == null) {
                    ecuCode = targetInfo.getEcuCode();
                }
                if (ecuType == null) {
                    assemblyStyle = targetInfo.getAssemblyStyle();
                }
            }
            // The ECU model map is consulted only when no part number was passed and a model is
            // known; a matching entry supplies the part number and any code or type that is still
            // missing.
            if (partNumber == null && ecuModel != null) {
                ArrayMap<String, EcuModelEntity> ecuModelMap = VehicleInfoHelper.getInstance().getEcuModelMap();
                if (ecuModelMap != null && ecuModelMap.size() > 0) {
                    EcuModelEntity ecuModelEntity = ecuModelMap.get(ecuModel);
                    if (ecuModelEntity != null) {
                        partNumber = ecuModelEntity.getPartNumber();
                        if (ecuCode == null) {
                            ecuCode = ecuModelEntity.getEcuCode();
                        }
                        if (ecuType == null) {
                            ecuType = ecuModelEntity.getStyle();
                            try {
                                assemblyStyle = Integer.parseInt(ecuType);
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }
            }
            // A numeric ecuType replaces assemblyStyle; a non-numeric one keeps whatever style
            // target info or the map already gave.
            if (ecuType != null) {
                try {
                    assemblyStyle = Integer.parseInt(ecuType);
                } catch (Exception ignored) {

                }
            }
            // With a numeric style, the type sent is its name from BoxClientConfig, so ecuType
            // "12" becomes matchNameById(12); otherwise the raw ecuType, possibly null, is sent.
            ecuType = assemblyStyle == null ? ecuType : BoxClientConfig.getInstance().matchNameById(assemblyStyle);
            ServiceApiManager.getInstance().put(
                    AuxQueryActionImpl.get()
                            .queryTab(ecuCode, ecuModel, ecuType, code, partNumber))
                    .execute(new AuxDiagnosisCallback<List<DefaultDtcKnowledgeTabEntity>>(emitter));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTabList);
    }

    /**
     * Called with null when no code is known and with the query result otherwise; it is where the
     * non-aux progress is dismissed.
     */
    public void showTabList(List<DefaultDtcKnowledgeTabEntity> result) {
        if (viewHolder != null) viewHolder.showTabList(isDtcAux, result);
        if (!isDtcAux) {
            getUiHelper().dismissProgress();
        }
    }

    /**
     * Static descriptor of onDestroy, set once by initStaticParts from the static initializer and
     * passed into each join point made for it.
     */
    private static /* synthetic */ JoinPoint.StaticPart onDestroyStaticPart = null;

    @Override
    public void onDestroy() {
        // Runs the aspect's advice with a join point for this call; the advice dismisses the
        // reminder dialog before the fragment's own teardown.
        JoinPoint joinPoint = Factory.makeJP(onDestroyStaticPart, this, this);
        KnowledgeDtcDetailFragment.onDestroyAdvice(this, joinPoint, DetectionReminderAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static  void onDestroyBody(KnowledgeDtcDetailFragment fragment, JoinPoint joinPoint) {
        // Clearing disposes any pending load, so no subscriber writes into the holder after
        // destruction; only then does the base onDestroy run.
        fragment.composite.clear();
        fragment.super$onDestroy();
    }

    /**
     * Lets the static body call the superclass onDestroy, which a static method cannot reach
     * through super.
     */
    private void super$onDestroy() {
        super.onDestroy();
    }


    private static  void onDestroyAdvice(KnowledgeDtcDetailFragment fragment, JoinPoint joinPoint, DetectionReminderAspect dialogHelperAspect, ProceedingJoinPoint proceedingJoinPoint) {
        DetectionReminderAspect.ajc$inlineAccessMethod$com_privobex_fawjf_sdk_aop_DetectionReminderAspect$com_privobex_fawjf_sdk_aop_DetectionReminderAspect$dismissReminderDialog(dialogHelperAspect);
        onDestroyBody(fragment, proceedingJoinPoint);
    }

    private static /* synthetic */ void initStaticParts() {
        Factory factory = new Factory("KnowledgeDtcDetailFragment.java", KnowledgeDtcDetailFragment.class);
        onDestroyStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroy", "com.privobex.fawjf.sdk.framework.mvp.view.knowledge.KnowledgeDtcDetailFragment", "", "", "", "void"), 258);
    }

    static {
        initStaticParts();
    }
}
