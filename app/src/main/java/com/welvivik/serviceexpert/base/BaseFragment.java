/*
 * Gives each fragment its root view: subclasses name a layout id, and onCreateView inflates that
 * layout into the shared view field.
 */
package com.welvivik.serviceexpert.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Base of the shell's fragments: inflates getContentViewId() into view. */
public abstract class BaseFragment extends Fragment {
    protected View view;

    protected abstract int getContentViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for its layout params but not attached, since the
        // fragment manager adds it; view stays null until this runs.
        view = inflater.inflate(getContentViewId(), container, false);
        return view;
    }
}
