/*
 * Shows each scheme's name as the title of the shared info row and hides the unused content line.
 */
package com.privobex.fawjf.sdk.ui.adapters.knowledge;

import android.view.View;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.domain.KnowledgeSchemeEntity;

/** The knowledge scheme list: scheme names. */
public class KnowledgeSchemeAdapter extends KnowledgeListAdapter<KnowledgeSchemeEntity> {

    public KnowledgeSchemeAdapter() {
        super(R.layout.item_knowledge_info);
    }

    @Override
    protected void bind(View itemView, KnowledgeSchemeEntity item) {
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getName());
        // Nothing in this adapter shows the content line again, so recycled rows stay hidden as
        // well.
        itemView.findViewById(R.id.tv_content).setVisibility(View.GONE);
    }
}
