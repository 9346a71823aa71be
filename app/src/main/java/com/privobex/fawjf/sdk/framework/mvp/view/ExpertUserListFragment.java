/*
 * Loads the expert list through the controller registered as "expertUserController" and shows one
 * text row per expert. Two parallel lists are kept: experts holds the entities and adapter holds
 * their labels, filled in the same order. A row position therefore indexes straight into experts
 * when a tap opens the detail screen with that expert's client id.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privobex.fawjf.sdk.R;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertUserEntity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultExpertUserDetailActivity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiExpertUserController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ExpertUserDataModel;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.ArrayList;
import java.util.List;

/** The experts who serve the logged-in user ("expertUserController"); a tap opens the expert's detail. */
public class ExpertUserListFragment extends DefaultTitleBarFragment {

    /**
     * Kept in the same order as the adapter rows; the click handler depends on that to map a
     * position to an expert.
     */
    protected final List<ExpertUserEntity> experts = new ArrayList<>();
    protected ArrayAdapter<String> adapter;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.expert_list_title);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_expert_user_list;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        ListView listView = view.findViewById(R.id.expert_user_list);
        listView.setAdapter(adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1));
        listView.setOnItemClickListener((parent, item, position, id) -> startActivity(
                new Intent(getContext(), DefaultExpertUserDetailActivity.class).putExtra("clientId", experts.get(position).getClientId())));
    }

    @Override
    protected void onDisplay() {
        // With no controller registered the screen stays empty and no progress is shown.
        RmiExpertUserController controller = (RmiExpertUserController) ControllerSupportWrapper.getController("expertUserController");
        if (controller == null) {
            return;
        }
        getUiHelper().showProgress();
        // The callback rebuilds both lists from scratch, so a repeated display does not duplicate
        // rows; a null item list leaves the screen empty.
        controller.queryUserList().withScheduler().execute((ExecuteConsumer<ExpertUserDataModel>) dataModel -> {
            getUiHelper().dismissProgress();
            onUpdateDataModel(dataModel);
            experts.clear();
            adapter.clear();
            if (dataModel.getItems() != null) {
                experts.addAll(dataModel.getItems());
            }
            for (ExpertUserEntity expert : experts) {
                // Each label fills the expert_list_item format with the name, the phone and the
                // online or offline string.
                adapter.add(getString(R.string.expert_list_item, expert.getDisplayName(), expert.getPhone(),
                        getString(expert.isOnline() ? R.string.expert_online : R.string.expert_offline)));
            }
        });
    }

    public void onBack() {
        gainActivity().finish();
    }
}
