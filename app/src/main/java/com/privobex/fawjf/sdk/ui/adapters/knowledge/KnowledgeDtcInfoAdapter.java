/*
 * Binds each DTC record's code to the title line and its description to the content line of the
 * shared info row layout.
 */
package com.privobex.fawjf.sdk.ui.adapters.knowledge;

import android.view.View;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.domain.KnowledgeDtcEntity;

/** The knowledge DTC list: code and description. */
public class KnowledgeDtcInfoAdapter extends KnowledgeListAdapter<KnowledgeDtcEntity> {

    public KnowledgeDtcInfoAdapter() {
        super(R.layout.item_knowledge_info);
    }

    /**
     * Runs on every bind of a recycled row, so both lines are overwritten each time.
     */
    @Override
    protected void bind(View itemView, KnowledgeDtcEntity item) {
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getDtcCode());
        ((TextView) itemView.findViewById(R.id.tv_content)).setText(item.getDtcContent());
    }
}
