/*
 * Shows the details of one diagnostic trouble code. Each display mode except playback asks the
 * presenter to select the item by id, code, ECU model and type, and the answer arrives in
 * onShowDtcInfo. When no entity comes back, one is built from the route parameters so the screen
 * still shows the code and its text. In expert remote mode a message listener also fills in freeze
 * frames as they arrive.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.os.Bundle;
import android.view.View;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.RemoteMessageListener;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.domain.DtcInfosEntity;
import com.privobex.fawjf.sdk.framework.datamodel.DtcInfosDataModel;
import com.privobex.fawjf.sdk.framework.mvp.function.IDtcItemFunction;
import com.privobex.fawjf.sdk.framework.mvp.holder.DtcInfoViewHolder;
import com.privobex.fawjf.sdk.framework.mvp.presenter.DtcItemPresenterImpl;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(DtcItemPresenterImpl.class)
public class DtcItemFragment extends BaseRemoteFragment<DtcItemPresenterImpl, DtcInfosDataModel> implements IDtcItemFunction.View {

    /**
     * Besides the lookup, this decides whether the title bar is shown.
     */
    @RouterParam("id")
    protected String id;
    @RouterParam("code")
    protected String dtc;
    @RouterParam("ecuModel")
    protected String ecuModel;
    @RouterParam("type")
    protected Integer type;
    /**
     * Used only to build the fallback entity when the presenter returns none.
     */
    @RouterParam("content")
    protected String content;
    @RouterParam("description")
    protected String description;
    @RouterParam("check")
    protected String check;

    protected DtcInfoViewHolder viewHolder;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.title_dtc_info);

        // The title bar is hidden only in local mode with a non-empty id; remote mode or a missing
        // id shows it.
        if(getRemoteModeBridge().isRemoteMode()){
            titleBar.setVisibility(View.VISIBLE);
        }else if(id == null || id.isEmpty()){
            titleBar.setVisibility(View.VISIBLE);
        }else {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int onBindContentLayoutId() {
        return DtcInfoViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        viewHolder = new DtcInfoViewHolder(view);
    }

    /**
     * Passes the caller's consumer straight to the presenter, which reports the result.
     */
    public void closeItem(ExecuteConsumer<Boolean> consumer){
        getPresenter().closeItem(consumer);
    }

    @Override
    public void onDisplayTechnicianLocal() {
        // Only the local technician and expert remote modes show progress before the lookup.
        getUiHelper().showProgress();
        getPresenter().selectDtcItem(id, dtc, ecuModel,type);
    }

    @Override
    public void onDisplayTechnicianRemote() {
        getPresenter().selectDtcItem(id, dtc, ecuModel,type);
    }

    @Override
    public void onDisplayExpertRemote() {
        // The technician's device answers the selection with the item's freeze frame, read from its box.
        addRemoteMessageListener(new RemoteMessageListener<DtcInfoDataModel>(DtcControllerHandler.METHOD_SELECT_DTC_ITEM, DtcInfoDataModel.class) {
            @Override
            protected void onReceive(DtcInfoDataModel dtcInfo) {
                if (viewHolder != null) {
                    viewHolder.setFreezeFrames(dtcInfo.getFreezeFrames());
                }
            }
        });
        getUiHelper().showProgress();
        getPresenter().selectDtcItem(id, dtc, ecuModel,type);
    }

    @Override
    public void onDisplayExpertMeeting() {
        getPresenter().selectDtcItem(id, dtc, ecuModel,type);
    }

    @Override
    public void onDisplayExpertPlayback() {

    }

    @Override
    public void onShowDtcInfo(DtcInfosEntity dtcInfo) {
        // Fallback: the code plus content as both title and description; description and check are
        // each wrapped in a one-item list only when not empty.
        if (dtcInfo == null) {
            dtcInfo = new DtcInfosEntity();
            dtcInfo.setFCode(dtc);
            dtcInfo.setTitle(content);
            dtcInfo.setDescribe(content);
            if (!Check.isEmpty(description)) {
                List<DtcInfosEntity.FaultBean> descriptionList = new ArrayList<>();
                DtcInfosEntity.FaultBean temp = new DtcInfosEntity.FaultBean();
                temp.setFaultTitle(description);
                descriptionList.add(temp);
                dtcInfo.setAJson(descriptionList);
            }
            if (!Check.isEmpty(check)) {
                List<DtcInfosEntity.FaultBean> checkList = new ArrayList<>();
                DtcInfosEntity.FaultBean temp = new DtcInfosEntity.FaultBean();
                temp.setFaultTitle(check);
                checkList.add(temp);
                dtcInfo.setFindJson(checkList);
            }

        }
        // The holder is null until the content layout is created, and then the result is dropped.
        if (viewHolder != null) {
            viewHolder.setDtcInfo(dtcInfo);
        }
        // Called even in modes that showed no progress.
        getUiHelper().dismissProgress();
    }

}
