/*
 * Binds the views of a knowledge-info query form and exposes the entered text and the chosen query
 * type. The constructor looks up the two edit fields and the query button first, then calls
 * showLayout, which reads etDtc and so relies on that order. Only page type 4 shows the scheme row
 * and the type radio group and tracks the checked button in lastCheckedId. Other page types hide
 * both, so getQueryType keeps returning 0.
 */
package com.privobex.fawjf.sdk.framework.mvp.holder.knowledge;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolder;
import com.zendador.cloud.platform.strategy.core.kit.widget.button.FancyButton;
import com.privobex.fawjf.sdk.R;

public class KnowledgeInfoQueryViewHolder extends ViewHolder {
    /**
     * Id of the last radio button reported by typeLayout; it stays 0 until the first check change
     * and is only updated on page type 4.
     */
    protected int lastCheckedId;
    public LinearLayout dtcLayout;
    public LinearLayout schemeLayout;
    public RadioGroup typeLayout;
    public FancyButton queryButton;


    protected final AppCompatEditText etDtc;
    protected final AppCompatEditText etScheme;
    protected TextView tvDtc;

    public KnowledgeInfoQueryViewHolder(View itemView, int pageType) {
        super(itemView);
        etDtc = itemView.findViewById(R.id.et_dtc);
        etScheme = itemView.findViewById(R.id.et_scheme);
        dtcLayout = itemView.findViewById(R.id.dtc_layout);
        queryButton = itemView.findViewById(R.id.query_switch_button);
        showLayout(itemView, pageType);
    }

    public void showLayout(View view, int pageType) {
        tvDtc = view.findViewById(R.id.tv_dtc);
        typeLayout = view.findViewById(R.id.type_layout);
        schemeLayout = view.findViewById(R.id.scheme_layout);

        if (pageType == 4) {
            schemeLayout.setVisibility(View.VISIBLE);
            tvDtc.setText(R.string.knowledge_info_dtc);
            etDtc.setHint(R.string.knowledge_info_query_dtc_tips);
            typeLayout.setOnCheckedChangeListener(( group, checkedId) -> {
                // The group can report the already-checked id again, and skipping it avoids
                // setting the same hint twice.
                if (checkedId == lastCheckedId) {
                    return;
                }
                lastCheckedId = checkedId;
                etDtc.setHint(checkedId == R.id.rb_dtc?R.string.knowledge_info_query_dtc_tips:R.string.knowledge_info_query_symptom_tips);
            });
        } else {
            etDtc.setHint(R.string.knowledge_info_dtc_tips);
            schemeLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            tvDtc.setText(R.string.knowledge_info_dtc);
        }
    }

    public String getDtcText() {
        // Returns "" when the field was not found in the layout, else the trimmed text, so "
        // P0300 " gives "P0300".
        return etDtc == null ? "" : etDtc.getText().toString().trim();
    }

    public String getSchemeText() {
        return etScheme == null ? "" : etScheme.getText().toString().trim();
    }

    /**
     * Returns 0 for the code query, which covers both nothing checked yet and rb_dtc checked, and
     * 1 for any other checked button.
     */
    public int getQueryType() {
        return (lastCheckedId == 0 || lastCheckedId == R.id.rb_dtc) ? 0 : 1;
    }
}
