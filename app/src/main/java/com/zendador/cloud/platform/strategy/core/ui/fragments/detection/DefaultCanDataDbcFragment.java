/*
 * Lazily built fragment showing the DBC entity list in an expandable list. When first displayed it
 * subscribes to bus events: displayDbc replaces the list content and dataClear empties it. Each
 * update then posts the adapter's group count on dataTotalNumber, and onDestroy unregisters the
 * fragment from the bus.
 */
package com.zendador.cloud.platform.strategy.core.ui.fragments.detection;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.domain.CanDbcDataInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.event.CanBusEvent;
import com.zendador.cloud.platform.strategy.core.kit.base.view.LazyFragment;
import com.zendador.cloud.platform.strategy.core.ui.adapters.DefaultCanDataDbcListAdapter;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.sdk.rxbus.BusProvider;

import java.util.List;

@RequiresPresenter(DefaultPresenter.Default.class)
public class DefaultCanDataDbcFragment extends LazyFragment {

    protected ExpandableListView mListView;
    protected DefaultCanDataDbcListAdapter mListAdapter;
    /**
     * Stays true until the first setDbcData, so groups are expanded only for the first batch and
     * later updates leave expansion as the user set it.
     */
    private boolean isFirst = true;

    @Override
    protected int onBindLayoutId() {
        return R.layout.fragment_default_can_data_dbc;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        mListView = (ExpandableListView) getCreatedView().findViewById(R.id.dbc_data_listView);
        mListAdapter = new DefaultCanDataDbcListAdapter(gainActivity());
        mListView.setAdapter(mListAdapter);
    }

    @Override
    protected void onDisplayLazy() {
        CanBusEvent.displayDbc().register(this,this::setDbcData);
        CanBusEvent.dataClear().register(this, aBoolean -> {
            setDbcData(null);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Called with null on dataClear, and the adapter's set decides how null is shown.
     */
    public void setDbcData(List<CanDbcDataInfoEntity> canDbcDataInfoEntities) {

        mListAdapter.set(canDbcDataInfoEntities);
        if (isFirst) {
            // getCount counts rows in the flattened list, groups plus expanded children, and is
            // read before any group is expanded. For example, a first batch of 3 collapsed groups
            // gives 3, so groups 0 to 2 are expanded and 3 is posted.
            int count = mListView.getCount(); //get item count
            for (int i = 0; i < count; i++) {
                mListView.expandGroup(i);
            }
            isFirst = false;
        }
        CanBusEvent.dataTotalNumber().post(new Integer[]{mListAdapter.getGroupCount()});
    }
}
