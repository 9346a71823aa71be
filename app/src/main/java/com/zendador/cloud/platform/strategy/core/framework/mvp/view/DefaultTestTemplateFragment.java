/*
 * Hosts a parameter panel for parameter tests and dynamic tests and drives it through
 * TestTemplateParameterEvent bus events. newInstance stores a category and a variance flag, and
 * onCreateViewLazy applies both to the panel. registerEvent then subscribes handlers that forward
 * each event to the panel. The display-mode callbacks decide who posts those events: local and
 * expert-remote modes post a read request directly, technician-remote mode turns incoming remote
 * messages into bus events, and expert-meeting mode writes remote results straight into the panel
 * and the RMI controller's data model. onDestroy runs the parent teardown and bus unregistration
 * inside DetectionReminderAspect's around advice.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.domain.ParameterTemplateItemEntity;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTestTemplateController;
import com.zendador.cloud.platform.strategy.core.framework.controller.TestTemplateControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.TestTemplateParameterEvent;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateReadParametersListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateSelectAllListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateSelectCurveListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateSelectParameterListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateSelectTemplateListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateShowToChartListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnWorkConditionRangeListener;
import com.zendador.cloud.platform.strategy.core.helper.CsvFileHelper;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionRangeEntity;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteLazyFragment;
import com.zendador.cloud.platform.strategy.core.widget.test.TestTemplateParameterPanel;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.zendador.sdk.rxbus.BusProvider;
import com.privobex.fawjf.sdk.aop.DetectionReminderAspect;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *  @describe 默认的参数模板视图(现用于参数测试和动态测试)
 */
@RequiresPresenter(DefaultPresenter.Default.class)
public class DefaultTestTemplateFragment extends BaseRemoteLazyFragment<DefaultPresenter.Default, DataModel> {

    /**
     * Static description of onDestroy's execution, filled once by preClinit during class
     * initialisation and reused for every JoinPoint that onDestroy builds.
     */
    private static JoinPoint.StaticPart onDestroyStaticPart = null;

    /**
     * Can be set before or after the view exists. setCategory pushes it to the panel only once
     * parameterPanel is non-null; otherwise onCreateViewLazy applies the stored value. The
     * shareCsv handler falls back to it when its event carries null.
     */
    protected ParameterTemplateCategory category;
    /**
     * Null until onCreateViewLazy. The setters guard against null so they can run earlier, but the
     * registered event handlers dereference it without a check.
     */
    protected TestTemplateParameterPanel parameterPanel;

    /**
     * Defaults to false and reaches the panel the same way as category: immediately if the panel
     * exists, otherwise in onCreateViewLazy.
     */
    protected boolean isVariance = false;

    static {
        // Must complete before any onDestroy call, because onDestroy reads onDestroyStaticPart.
        preClinit();
    }

    //onDestroy 的切点信息, 供 DetectionReminderAspect 环绕执行
    private static void preClinit() {
        // The factory is tied to this class so that the static part it makes identifies onDestroy
        // on DefaultTestTemplateFragment.
        Factory factory = new Factory("DefaultTestTemplateFragment.java", DefaultTestTemplateFragment.class);
        // Describes execution of an onDestroy method with no parameters and a void return, which
        // onDestroy later turns into a concrete JoinPoint.
        onDestroyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDestroy",
                "com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultTestTemplateFragment", "", "", "",
                "void"), 107);
    }


    /**
     * 构造方法
     */
    public static DefaultTestTemplateFragment newInstance(ParameterTemplateCategory category){
        // parameterPanel is still null here, so setCategory only stores the value;
        // onCreateViewLazy applies it to the panel later.
        DefaultTestTemplateFragment fragment = new DefaultTestTemplateFragment();
        fragment.setCategory(category);
        return fragment;
    }


    /**
     * 构造方法
     */
    public static DefaultTestTemplateFragment newInstance(ParameterTemplateCategory category, boolean isVariance){
        // Both values are only stored at this point; onCreateViewLazy copies variance first and
        // then category into the panel.
        DefaultTestTemplateFragment fragment = new DefaultTestTemplateFragment();
        fragment.setCategory(category);
        fragment.setVariance(isVariance);
        return fragment;
    }

    @Override
    protected int onBindLayoutId() {
        return R.layout.fragment_default_test_template_parameter;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The panel lookup must come before registerEvent. The bound method references there, such
        // as this.parameterPanel::search, capture parameterPanel when they are created and would
        // throw NullPointerException if it were still null.
        parameterPanel = getCreatedView().findViewById(R.id.test_template_parameter_panel);
        parameterPanel.setVariance(isVariance);
        parameterPanel.setCategory(category);
        registerEvent();
    }

    /**
     * Teardown body that DetectionReminderAspect reaches through OnDestroyClosure. It calls the
     * parent onDestroy first and then unregisters this fragment from BusProvider's bus.
     */
    static final void onDestroyBody(DefaultTestTemplateFragment fragment, JoinPoint point) {
        fragment.superOnDestroy();
        BusProvider.getInstance().unregister(fragment);
    }

    /**
     * Does not tear down directly. It packs this fragment and a fresh join point into
     * OnDestroyClosure and hands the closure to the aspect's onDestroy advice, so onDestroyBody
     * runs only when that advice proceeds through the closure.
     */
    @Override
    public void onDestroy() {
        try {
            JoinPoint point = Factory.makeJP(onDestroyStaticPart, this, this);
            DetectionReminderAspect aspect = DetectionReminderAspect.aspectOf();
            Object[] args = {this, point};
            aspect.onDestroy(new OnDestroyClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable from the advice, checked or not, propagates unchanged through rethrow,
            // so this override needs no throws clause.
            throw rethrow(thrown);
        }
    }

    public ParameterTemplateCategory getCategory() {
        return category;
    }

    /**
     * If called after view creation, the new category also reaches the live panel at once.
     */
    public void setCategory(ParameterTemplateCategory category) {
        this.category = category;
        if(parameterPanel != null){
            parameterPanel.setCategory(category);
        }
    }

    /**
     * 设置是否是可变参数
     */
    public void setVariance(boolean variance) {
        // Stored even when the panel is absent, so a later onCreateViewLazy still applies it.
        isVariance = variance;
        if(parameterPanel != null){
            parameterPanel.setVariance(isVariance);
        }
    }

    /**
     * 设定是否可以进行搜索
     */
    public void setSearchEnabled(boolean enabled){
        // Unlike category and variance, this value is not stored, so a call made before
        // onCreateViewLazy is lost.
        if(parameterPanel != null){
            parameterPanel.setSearchEnabled(enabled);
        }
    }

    /**
     * 设置是否启用csv分享
     */
    public void setShareCsv(boolean shareCsv){
        // Like setSearchEnabled, this is dropped without effect while parameterPanel is null.
        if(parameterPanel != null){
            parameterPanel.setShareCsv(shareCsv);
        }
    }

    /**
     * 注册事件
     */
    protected void registerEvent() {
        //显示参数
        TestTemplateParameterEvent.readParameters()
                .register(this, aVoid -> {
                    // The event carries no payload. Every post of readParameters, from any display
                    // mode, ends here and lists the panel's parameters.
                    this.parameterPanel.listParameters();
                });

        //搜索
        TestTemplateParameterEvent.search()
                .register(this, this.parameterPanel::search);
        //导出CSV
        TestTemplateParameterEvent.shareCsv().register(this, category -> {
            // A null payload means the fragment's own category is used. Any category other than
            // ParameterTest or DynamicTest does nothing.
            if(category == null) category = this.category;
            try {
                if(category == ParameterTemplateCategory.ParameterTest){
                    CsvFileHelper.get().shareParameterTestCsvFile(DefaultTestTemplateFragment.this);
                }else if(category == ParameterTemplateCategory.DynamicTest){
                    CsvFileHelper.get().shareDynamicTestCsvFile(DefaultTestTemplateFragment.this);
                }
            } catch (Exception e) {
                // A failure is logged, and the toast is sent to the main thread through
                // runOnUiThread. When the fragment is detached and getActivity returns null, only
                // the log entry remains.
                Log.e("DefaultTestTemplateFragment", "share csv failed", e);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show());
                }
            }
        });
        //选择参数
        TestTemplateParameterEvent.selectParameter()
                .register(this, pair -> {
                    // pair.first must be an Integer and pair.second a Boolean, or the casts throw
                    // ClassCastException. The remote listeners post pairs of sid and selected in
                    // that shape, and either value may be null.
                    this.parameterPanel.selectParameter((Integer) pair.first, (Boolean) pair.second);
                });
        //勾选曲线
        TestTemplateParameterEvent.selectCurve()
                .register(this, pair -> {
                    // Same payload contract as selectParameter: an Integer sid and a Boolean
                    // selected flag.
                    this.parameterPanel.selectCurve((Integer) pair.first, (Boolean) pair.second);
                });
        //显示曲线
        TestTemplateParameterEvent.showToChart()
                .register(this, model -> {
                    // The ParameterItemModel is passed to the panel unchanged, whether it was
                    // posted locally or by a remote listener.
                    this.parameterPanel.showToChart(model);
                });
        //全选/全不选
        TestTemplateParameterEvent.selectAll()
                .register(this, this.parameterPanel::selectAll);
        //选择参数模板
        TestTemplateParameterEvent.selectTemplate()
                .register(this, this.parameterPanel::selectTemplate);
        //创建参数模板
        TestTemplateParameterEvent.createTemplate()
                .register(this, this.parameterPanel::createParameterTemplate);
        //过滤动态测试参数
        TestTemplateParameterEvent.filtrateDynamicTestParameters()
                .register(this, this.parameterPanel::filtrateParameters);
        //查询工况信息
        TestTemplateParameterEvent.queryWorkConditionRange()
                .register(this, this.parameterPanel::queryWorkConditionRange);
    }

//    ----------------------------------------------------------------------------------------------------------------
//    -------------------------------------------- 重写 父类 方法 --------------------------------------------
//    ----------------------------------------------------------------------------------------------------------------

    @Override
    public void onDisplayExpertPlayback() {

    }

    /**
     * In local technician mode the panel only needs filling, so a readParameters post is enough;
     * the handler from registerEvent turns it into listParameters.
     */
    @Override
    public void onDisplayTechnicianLocal() {
        //读取参数
        TestTemplateParameterEvent.readParameters().post();
    }

    /**
     * Each remote message type gets one listener, registered with both the remote mode bridge and
     * TestTemplateControllerHandler. Every listener converts its message into the matching bus
     * event, so remote commands reach the panel through the same handlers as local use.
     */
    @Override
    public void onDisplayTechnicianRemote() {
        //监听-读取参数
        OnTestTemplateReadParametersListener readParametersListener = new OnTestTemplateReadParametersListener() {
            @Override
            protected void onReadParameterList(TestTemplateDataModel dataModel) {
                TestTemplateParameterEvent.readParameters().post();
            }
        };
        // The same listener instance also goes to TestTemplateControllerHandler on the next line.
        getRemoteModeBridge().addRemoteMessageListener(readParametersListener);
        TestTemplateControllerHandler.registerListParametersListener(readParametersListener);

        //监听-全选或全不选参数
        OnTestTemplateSelectAllListener selectAllListener = new OnTestTemplateSelectAllListener() {
            @Override
            protected void onSelectAll(TestTemplateDataModel dataModel) {
                // The == check compares by reference with Boolean.TRUE. A null flag therefore
                // posts false, and so would a separately constructed Boolean holding true.
                boolean selected = dataModel.getSelected() == Boolean.TRUE;
                TestTemplateParameterEvent.selectAll().post(selected);
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(selectAllListener);
        TestTemplateControllerHandler.registerSelectAllListener(selectAllListener);

        //监听-勾选参数
        OnTestTemplateSelectParameterListener selectParameterListener = new OnTestTemplateSelectParameterListener() {
            @Override
            protected void onSelectParameter(TestTemplateDataModel dataModel) {
                // sid and selected are posted without checks and may be null; the selectParameter
                // handler casts them and passes them to the panel.
                Integer sid = dataModel.getSid();
                Boolean selected = dataModel.getSelected();
                TestTemplateParameterEvent.selectParameter().post(new Pair<>(sid, selected));
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(selectParameterListener);
        TestTemplateControllerHandler.registerSelectParameterListener(selectParameterListener);

        //监听-勾选曲线
        OnTestTemplateSelectCurveListener selectCurveListener = new OnTestTemplateSelectCurveListener() {
            @Override
            protected void onSelectCurve(TestTemplateDataModel dataModel) {
                // The pair is built exactly as for parameter selection, but it goes to the
                // selectCurve event.
                Integer sid = dataModel.getSid();
                Boolean selected = dataModel.getSelected();
                TestTemplateParameterEvent.selectCurve().post(new Pair<>(sid, selected));
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(selectCurveListener);
        TestTemplateControllerHandler.registerSelectCurveListener(selectCurveListener);

        //监听-显示图表
        OnTestTemplateShowToChartListener showToChartListener = new OnTestTemplateShowToChartListener() {
            @Override
            protected void showToChart(ParameterItemModel model) {
                TestTemplateParameterEvent.showToChart().post(model);
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(showToChartListener);
        TestTemplateControllerHandler.registerShowToChartListener(showToChartListener);

        //监听-选择模板
        OnTestTemplateSelectTemplateListener selectTemplateListener = new OnTestTemplateSelectTemplateListener() {
            @Override
            protected void onSelectTemplate(TestTemplateDataModel dataModel) {
                // Copies the template name, parameter ids and curve ids into a new
                // ParameterTemplateItemEntity, which is the payload type the selectTemplate
                // handler receives.
                ParameterTemplateItemEntity item = new ParameterTemplateItemEntity();
                item.templateName = dataModel.getTemplateName();
                item.paramIds = dataModel.getParameterIds();
                item.curveIds = dataModel.getCurveIds();
                TestTemplateParameterEvent.selectTemplate().post(item);
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(selectTemplateListener);
        TestTemplateControllerHandler.registerSelectTemplateListener(selectTemplateListener);


        //-----------------------------工况选择器--------------------
        //监听-查询工况范围
        OnWorkConditionRangeListener queryWorkConditionRangeListener = new OnWorkConditionRangeListener() {
            @Override
            protected void queryWorkConditionRange(TestTemplateDataModel dataModel) {
                // Only the selected work condition is posted; the handler passes it to the panel's
                // queryWorkConditionRange.
                TestTemplateParameterEvent.queryWorkConditionRange().post(dataModel.getSelectWorkCondition());
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(queryWorkConditionRangeListener);
        TestTemplateControllerHandler.registerQueryWorkConditionRangeListener(queryWorkConditionRangeListener);

    }



    /**
     * Expert remote mode behaves like local technician mode: it requests the parameter list with
     * one post.
     */
    @Override
    public void onDisplayExpertRemote() {
        //读取参数
        TestTemplateParameterEvent.readParameters().post();
    }

    /**
     * Read results, select-all, parameter selection and range-query results are applied directly
     * to the panel and to the RMI controller's model. Curve selection, chart display and template
     * selection still go through bus events, as in technician remote mode.
     */
    @Override
    public void onDisplayExpertMeeting() {
        //监听-读取参数
        OnTestTemplateReadParametersListener readParametersListener = new OnTestTemplateReadParametersListener() {
            @Override
            protected void onReadParameterList(TestTemplateDataModel dataModel) {
                List<ParameterItemModel> parameterItems = dataModel.getParameterItems();
                List<WorkConditionEntity> workConditionList = dataModel.getWorkConditionList();
                //获取RMI恢复数据模型
                TestTemplateDataModel rmiDataModel = ((RmiTestTemplateController) ControllerSupportWrapper.getController("testTemplateController")).$model();
                rmiDataModel.setWorkConditionOption(dataModel.getWorkConditionOption());
                rmiDataModel.setWorkConditionList(workConditionList);
                // The same received list is stored as both the full parameter set and the
                // displayed items.
                rmiDataModel.setAllParameters(parameterItems);
                rmiDataModel.setParameterItems(parameterItems);

                parameterPanel.showWorkConditionList(workConditionList);
                parameterPanel.showParameterItems(parameterItems);

                // An unsuccessful result sets messageAlert before the model is passed to
                // onUpdateDataModel.
                dataModel.setMessageAlert(!dataModel.isSuccessful());
                DefaultTestTemplateFragment.this.onUpdateDataModel(dataModel);
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(readParametersListener);
        TestTemplateControllerHandler.registerListParametersListener(readParametersListener);

        //监听-全选或全不选参数
        OnTestTemplateSelectAllListener selectAllListener = new OnTestTemplateSelectAllListener() {
            @Override
            protected void onSelectAll(TestTemplateDataModel dataModel) {
                // A null flag counts as not selected.
                Boolean selected = dataModel.getSelected();
                parameterPanel.onSelectedAll(selected != null && selected);
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(selectAllListener);
        TestTemplateControllerHandler.registerSelectAllListener(selectAllListener);


        //监听-勾选参数
        OnTestTemplateSelectParameterListener selectParameterListener = new OnTestTemplateSelectParameterListener() {
            @Override
            protected void onSelectParameter(TestTemplateDataModel dataModel) {
                Boolean selected = dataModel.getSelected();
                // The sid is passed through as received; as with select-all, a null flag becomes
                // false.
                parameterPanel.onSelectedParameter(dataModel.getSid(), selected != null && selected);
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(selectParameterListener);
        TestTemplateControllerHandler.registerSelectParameterListener(selectParameterListener);

        //监听查询工况返回
        OnWorkConditionRangeListener queryWorkConditionRangeListener = new OnWorkConditionRangeListener() {
            @Override
            protected void queryWorkConditionRange(TestTemplateDataModel dataModel) {
                List<WorkConditionRangeEntity> workConditionRangeList = dataModel.getWorkConditionRangeList();

                //获取RMI恢复数据模型
                TestTemplateDataModel rmiDataModel = ((RmiTestTemplateController) ControllerSupportWrapper.getController("testTemplateController")).$model();
                rmiDataModel.setSelectWorkCondition(dataModel.getSelectWorkCondition());
                rmiDataModel.setWorkConditionRangeList(workConditionRangeList);

                // As in the read listener, a failed result turns on messageAlert before the
                // update.
                dataModel.setMessageAlert(!dataModel.isSuccessful());
                DefaultTestTemplateFragment.this.onUpdateDataModel(dataModel);
                // Called last, after the RMI model holds the new range list and selected
                // condition; the call itself takes no arguments.
                parameterPanel.updateWorkConditionRange();
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(queryWorkConditionRangeListener);
        TestTemplateControllerHandler.registerQueryWorkConditionRangeListener(queryWorkConditionRangeListener);



        //监听-勾选曲线
        OnTestTemplateSelectCurveListener selectCurveListener = new OnTestTemplateSelectCurveListener() {
            @Override
            protected void onSelectCurve(TestTemplateDataModel dataModel) {
                Integer sid = dataModel.getSid();
                Boolean selected = dataModel.getSelected();
                // This handler and the next two still post bus events, just as in technician
                // remote mode.
                TestTemplateParameterEvent.selectCurve().post(new Pair<>(sid, selected));
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(selectCurveListener);
        TestTemplateControllerHandler.registerSelectCurveListener(selectCurveListener);

        //监听-显示图表
        OnTestTemplateShowToChartListener showToChartListener = new OnTestTemplateShowToChartListener() {
            @Override
            protected void showToChart(ParameterItemModel model) {
                TestTemplateParameterEvent.showToChart().post(model);
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(showToChartListener);
        TestTemplateControllerHandler.registerShowToChartListener(showToChartListener);

        //监听-选择模板
        OnTestTemplateSelectTemplateListener selectTemplateListener = new OnTestTemplateSelectTemplateListener() {
            @Override
            protected void onSelectTemplate(TestTemplateDataModel dataModel) {
                // The entity is built from the message fields exactly as in technician remote
                // mode.
                ParameterTemplateItemEntity item = new ParameterTemplateItemEntity();
                item.templateName = dataModel.getTemplateName();
                item.paramIds = dataModel.getParameterIds();
                item.curveIds = dataModel.getCurveIds();
                TestTemplateParameterEvent.selectTemplate().post(item);
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(selectTemplateListener);
        TestTemplateControllerHandler.registerSelectTemplateListener(selectTemplateListener);
    }

    /**
     * Throws any Throwable without wrapping it. The cast to T is erased at runtime, so checked
     * exceptions escape as well. The RuntimeException return type exists only so callers can write
     * throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onDestroyBody reach the parent onDestroy. Calling this.onDestroy there would
     * enter the aspect again instead.
     */
    private void superOnDestroy() {
        super.onDestroy();
    }

}
