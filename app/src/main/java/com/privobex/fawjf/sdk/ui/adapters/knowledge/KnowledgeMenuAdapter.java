/*
 * Binds each menu record's icon resource and its display name, which the record builds from a
 * Context, into the menu grid cell layout.
 */
package com.privobex.fawjf.sdk.ui.adapters.knowledge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.domain.KnowledgeMenuEntity;

/** The knowledge menu grid: each shown menu's icon and name. */
public class KnowledgeMenuAdapter extends KnowledgeListAdapter<KnowledgeMenuEntity> {

    public KnowledgeMenuAdapter() {
        super(R.layout.item_knowledge_menu);
    }

    /**
     * The name is taken from the row's own Context, so resource-based names follow the screen's
     * locale.
     */
    @Override
    protected void bind(View itemView, KnowledgeMenuEntity item) {
        ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(item.getIconResId());
        ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.getConvertName(itemView.getContext()));
    }
}
