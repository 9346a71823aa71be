/*
 * Lazily built fragment showing raw CAN monitor entries in a list that stays scrolled to the
 * bottom. On display it subscribes to displayCan to append or replace a batch, to dataClear to
 * empty the list, and to dataLooped to choose between those two modes. mTotalLineNumber tracks the
 * rows shown and is posted on dataTotalNumber after each batch. onDestroy unregisters the fragment
 * from the bus.
 */
package com.zendador.cloud.platform.strategy.core.ui.fragments.detection;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.can.CanMonitorInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.event.CanBusEvent;
import com.zendador.cloud.platform.strategy.core.kit.base.view.LazyFragment;
import com.zendador.cloud.platform.strategy.core.ui.adapters.DefaultCanDataRawListAdapter;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.sdk.rxbus.BusProvider;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(DefaultPresenter.Default.class)
public class DefaultCanDataRawFragment extends LazyFragment {

    protected ListView mListView;
    protected DefaultCanDataRawListAdapter mListAdapter;

    /**
     * When true, each incoming batch replaces the list instead of being appended.
     */
    protected boolean mIsLooped = false;
    /**
     * Row count as tracked here: reset to the batch size by setRawData and increased by
     * addRawData.
     */
    protected int mTotalLineNumber = 0;
    /**
     * This is not a hard cap; the list is reset only when a batch arrives while the count is
     * already above 1000. With 990 rows, a batch of 20 makes 1010, and the next batch of 5
     * replaces everything, leaving 5 rows.
     */
    public static final int MAX_LINE_NUMBER = 1000;

    @Override
    protected int onBindLayoutId() {
        return R.layout.fragment_default_can_data_raw;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        mListView = (ListView) getCreatedView().findViewById(R.id.can_data_listView);
        mListAdapter = new DefaultCanDataRawListAdapter(getActivity());
        mListView.setAdapter(mListAdapter);
    }

    @Override
    protected void onDisplayLazy() {

        CanBusEvent.displayCan().register(this,
                (canMonitorInfoEntities) -> {
                    if (mIsLooped) {
                        setRawData(canMonitorInfoEntities);
                    } else {
                        addRawData(canMonitorInfoEntities);
                    }
                    scrollToBottom();
                    CanBusEvent.dataTotalNumber().post(new Integer[]{mTotalLineNumber});
                }
        );

        CanBusEvent.dataClear().register(this, aBoolean -> {
            setRawData(new ArrayList<CanMonitorInfoEntity>());
        });


        CanBusEvent.dataLooped().register(this, aBoolean -> {
            mIsLooped = aBoolean;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    public void setRawData(List<CanMonitorInfoEntity> list) {
        mTotalLineNumber = list.size();

        mListAdapter.setList(list);
    }

    public void addRawData(List<CanMonitorInfoEntity> list) {
        int newAddCount = list.size();
        // An empty list also takes the replace path, so the first batch sets the count directly.
        if (mTotalLineNumber == 0 || mTotalLineNumber > MAX_LINE_NUMBER) {
            setRawData(list);
        } else {
            mTotalLineNumber += newAddCount;
            mListAdapter.addAll(list);
        }
    }

    /**
     * Always-scroll transcript mode makes the list jump to the bottom whenever rows are added;
     * setting it again on each batch has no further effect.
     */
    public void scrollToBottom() {
        try {
            mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
