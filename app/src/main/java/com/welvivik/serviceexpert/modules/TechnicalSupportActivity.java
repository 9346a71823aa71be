/*
 * Shows four technical-support request lists as ViewPager pages linked to tabs. The search icon
 * opens WorkOrderSearchActivity. It passes the list type of the page being shown, looked up by the
 * pager's current index.
 */
package com.welvivik.serviceexpert.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.adapter.TechnicalSupportAdapter;
import com.welvivik.serviceexpert.base.BaseActivity;
import com.welvivik.serviceexpert.constans.TechnicalState;

/** Technical support: the request lists new / mine / doing / done as tabs; search opens the chassis-number search for the shown tab. */
public class TechnicalSupportActivity extends BaseActivity {
    /**
     * The search looks up the current page index in this array, so its order must match the order
     * of pages TechnicalSupportAdapter shows. For example, page 2 gives DOING.
     */
    private static final String[] TYPES = {TechnicalState.NEW_TASK, TechnicalState.MY_TASK, TechnicalState.DOING, TechnicalState.DONE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technical_support);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.technical_support));
        findViewById(R.id.iv_out).setOnClickListener(v -> finish());
        final ViewPager viewPager = findViewById(R.id.view_pager);
        // A limit of 4 keeps every page alive once created, so switching tabs does not rebuild
        // lists.
        viewPager.setOffscreenPageLimit(TYPES.length);
        viewPager.setAdapter(new TechnicalSupportAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read at click time, so it always matches the tab shown when search
                // is pressed.
                startActivity(new Intent(getActivity(), WorkOrderSearchActivity.class)
                        .putExtra("type", TYPES[viewPager.getCurrentItem()]));
            }
        });
    }
}
