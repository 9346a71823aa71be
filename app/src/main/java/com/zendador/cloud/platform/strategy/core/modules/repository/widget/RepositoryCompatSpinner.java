package com.zendador.cloud.platform.strategy.core.modules.repository.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/** A spinner that reports a selection again when the same position is selected once more. */
public class RepositoryCompatSpinner extends AppCompatSpinner {

    public RepositoryCompatSpinner(Context context) {
        super(context);
    }

    public RepositoryCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        if (same && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
