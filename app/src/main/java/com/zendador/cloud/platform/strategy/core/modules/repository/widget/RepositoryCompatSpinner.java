package com.zendador.cloud.platform.strategy.core.modules.repository.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that reports each selection once, also when the same position is selected once more: a
 * selection that nothing reported while it was set is reported then, and AdapterView's own later report of
 * the position just set is dropped.
 */
public class RepositoryCompatSpinner extends AppCompatSpinner {

    private int reports;
    private int reported = AdapterView.INVALID_POSITION;

    public RepositoryCompatSpinner(Context context) {
        super(context);
    }

    public RepositoryCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reports++;
                boolean again = position == reported;
                reported = AdapterView.INVALID_POSITION;
                if (!again) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                reported = AdapterView.INVALID_POSITION;
                listener.onNothingSelected(parent);
            }
        });
    }

    @Override
    public void setSelection(int position) {
        reported = AdapterView.INVALID_POSITION;
        int before = reports;
        super.setSelection(position);
        if (reports == before && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
        reported = position;
    }
}
