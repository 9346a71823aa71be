/*
 * Shows the current user's rewrite-apply results in a list under a title bar whose single menu
 * item switches edit mode on and off. On display it asks the presenter for the list, and the
 * presenter answers through OnObtainRewriteApplyListSuccess, which hands the rows to the holder.
 * Deleting joins the checked rows' ids into one comma-separated string and sends it with status 1.
 * The matching success callback then shows a toast and reloads the list. Event-bus events close
 * the host activity after a download and reload the list after an apply.
 */
package com.privobex.fawjf.ids.framework.mvp.view.rewrite;

import android.util.SparseArray;
import android.view.View;

import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuItem;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.bean.EolRewriteCacheEntity;
import com.privobex.fawjf.ids.bean.RewriteApplyBean;
import com.privobex.fawjf.ids.event.YQEolRewriteEvent;
import com.privobex.fawjf.ids.framework.datamodel.YQRewriteApplyDataModel;
import com.privobex.fawjf.ids.framework.mvp.function.YQIRewriteApplyFunction;
import com.privobex.fawjf.ids.framework.mvp.holder.rewrite.YQRewriteApplyResultListHolder;
import com.privobex.fawjf.ids.framework.mvp.presenter.YQRewriteApplyPresenter;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.ui.adapters.rewite.YQRewriteApplyResultListAdapter;
import com.privobex.fawjf.ids.utils.CommonUtils;

import java.util.List;
import java.util.Objects;

@RequiresPresenter(YQRewriteApplyPresenter.class)
public class YQRewriteApplyResultListFragemnt extends DefaultTitleBarFragment<YQRewriteApplyPresenter, YQRewriteApplyDataModel>
        implements YQIRewriteApplyFunction.View, YQRewriteApplyResultListAdapter.HandleListener {
    private boolean isDebugModeByTestData = false;

    /**
     * Built in onContentLayoutCreated; onDisplay, the edit toggle and the presenter callbacks all
     * dereference it, so they depend on the content layout having been created first.
     */
    private YQRewriteApplyResultListHolder mHolder;

    /**
     * Current edit mode, pushed to the holder through setEdit and used to pick the menu label.
     */
    protected boolean isEdit = false;

    @Override
    protected void initTitleBar(TitleBar titleLayout) {
        super.initTitleBar(titleLayout);
        titleLayout.setTitle(R.string.rewrite_apply_result_list);
        // Uses the field's current value, so the first label matches whatever mode the fragment is
        // in when the title bar is built.
        initMoreMenu(isEdit);
    }
    @Override
    protected int onBindContentLayoutId() {
        return YQRewriteApplyResultListHolder.LAYOUT_ID;
    }
    @Override
    protected void onContentLayoutCreated(View contentLayout) {
        // The null check keeps an existing holder, with its adapter and check state, if this
        // callback runs again.
        if (mHolder == null) {
            mHolder = new YQRewriteApplyResultListHolder(contentLayout, this);
        }
    }

    /**
     * The parameter shadows the field: false gives the edit label and true gives the complete
     * label. Each call adds one more item, so callers must clear the old items first, as
     * changeEditModeAndMenuLabel does.
     */
    private void initMoreMenu(boolean isEdit) {
        getTitleBarDelegate().enableMoreMenuAction();
        PopMenuItem popMenuItem = new PopMenuItem();
        if (!isEdit) {
            popMenuItem.setContent(getResources().getString(R.string.rewrite_rewrite_apply_edit));
        } else {
            popMenuItem.setContent(getResources().getString(R.string.rewrite_rewrite_apply_complete));
        }

        popMenuItem.setAction(v -> changeEditModeAndMenuLabel());

        getTitleBarDelegate().getMenuWrapper().addMenuItem(popMenuItem);
    }

    @Override
    protected void onDisplay() {
        requestRewriteApplyList();
        initListener();
        // Pull-to-refresh repeats the same list request.
        mHolder.setOnRefreshListener(this::requestRewriteApplyList);
        mHolder.setOnDeleteListener(v-> doDelete());
    }

    private void initListener() {
        // requireNonNull throws if the event arrives while the fragment has no activity.
        YQEolRewriteEvent.create(YQEolRewriteEvent.Type.DOWNLOAD_SUCCESS).register(this,o -> Objects.requireNonNull(getActivity()).finish());

        // After an apply succeeds, the list is requested and the pull-to-refresh action is set again so it reloads the list.
        YQEolRewriteEvent.create(YQEolRewriteEvent.Type.APPLY_REWRITE_SUCCESS).register(this,o -> {
            mHolder.setOnRefreshListener(() -> requestRewriteApplyList());
            requestRewriteApplyList();
        });

    }

    private void doDelete() {
        // With nothing checked, only a hint is shown and no dialog opens.
        if (mHolder.mAdapter.getCheckArray().size() == 0) {
            getUiHelper().showTips(getString(R.string.hint_no_item_checked));
        } else {
            getUiHelper().showTips(null, getString(R.string.hint_confirm_checked_item), getString(R.string.label_cancel), null, getString(R.string.label_sure), (dialog, which) -> {
                SparseArray arr = mHolder.mAdapter.getCheckArray();
                StringBuilder sb = new StringBuilder();
                // Checked ids 7 and 12 become "7,12". A comma is added after every entry except
                // the one at the last index.
                for (int i = 0; i < arr.size(); i++) {
                    Object b = mHolder.mAdapter.getCheckArray().valueAt(i);
                    if (b instanceof RewriteApplyBean) {
                        if (i == arr.size() - 1) {
                            sb.append(((RewriteApplyBean) b).getId());
                        } else {
                            sb.append(((RewriteApplyBean) b).getId()).append(",");
                        }
                    }
                }
                // Status 1 marks a delete, matching the branch in
                // onUpdateRewriteApplyOrderSuccess.
                getPresenter().updateRewriteApplyOrder(sb.toString(), 1);
                // Flips the mode and rebuilds the menu right after sending the request, without
                // waiting for its result.
                changeEditModeAndMenuLabel();
            });
        }
    }

    @Override
    public void OnObtainRewriteApplyListSuccess(List<RewriteApplyBean> rewriteApplyBeanList) {
        mHolder.setRecyclerViewData(rewriteApplyBeanList);
    }

    private void changeEditModeAndMenuLabel() {
        isEdit = !isEdit;
        mHolder.setEdit(isEdit);
        getTitleBarDelegate().getMenuWrapper().setMenuItems(null);
        initMoreMenu(isEdit);
    }

    @Override
    public void onUpdateRewriteApplyOrderSuccess(int updateStatus) {
        // Status 0 reports a finished download. Status 1 reports a delete, so the adapter is
        // refreshed and the list is fetched again. Other values do nothing.
        if (updateStatus == 0) {
            getUiHelper().showTips(com.privobex.fawjf.ids.R.string.label_download_success);
        } else if (updateStatus == 1) {
            getUiHelper().showToast(com.privobex.fawjf.ids.R.string.rewrite_pkg_delete_success);
            mHolder.mAdapter.notifyDataSetChanged();
            requestRewriteApplyList();
        }
    }


    @Override
    public void onCacheEolFileSuccess(EolRewriteCacheEntity eolRewriteCacheEntity) {

    }

    public void requestRewriteApplyList() {
        // Always requests the logged-in user's entries with the fixed arguments 0 and 100.
        getPresenter().obtainRewriteApplyList(SdkDataHelper.get().getUserName(), 0, 100);
    }

    @Override
    public void submitRewriteApplySuccess() {

    }

    @Override
    public void showItemDetail(RewriteApplyBean rewriteApplyBean) {
        // The row is passed to the detail route as a JSON string under the key "rewriteApplyBean".
        RouterWrapper.newBuilder(this).setRouterName("rewrite_apply_result_detail").setParams(RouterWrapper.ParameterBuilder.create().addParam("rewriteApplyBean", CommonUtils.toJson(rewriteApplyBean)).build()).build().start();
    }

    @Override
    public void setCheckAll(boolean isChecked) {
        // Keeps the check-all box in step with the state the adapter reports.
        mHolder.mCbCheckAll.setChecked(isChecked);
    }
}
