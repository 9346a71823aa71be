/*
 * Fragment base whose fixed layout holds a title bar and a content frame; the subclass supplies
 * only the content layout. onViewCreated colors the bar's text and lets initTitleBar configure it.
 * It then inflates the content into the frame and calls onContentLayoutCreated.
 */
package com.zendador.cloud.platform.strategy.core.kit.base.view;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.zendador.cloud.platform.strategy.core.kit.R;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.BasePresenter;
import com.zendador.cloud.platform.strategy.core.kit.tools.TitleBarSupportDelegate;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.privobex.fawjf.sdk.aop.FawDetectionReminder;

/**
 * 功能描述：带titleBar布局的Fragment的基类
 */
public abstract class BaseTitleBarFragment<P extends BasePresenter> extends BaseFragment<P> {

    private TitleBar mTitleBar;
    private TitleBarSupportDelegate mTitleBarDelegate;
    private FrameLayout mFragmentLayout;

    @FawDetectionReminder
    @Override
    protected void onViewCreated(View view) {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBarDelegate = TitleBarSupportDelegate.create(gainActivity(), mTitleBar);

        // One theme color is applied to the title, subtitle, navigation and action text.
        int titleColor = getResources().getColor(R.color.theme_color_text_default_material_dark);
        mTitleBar.setTitleColor(titleColor);
        mTitleBar.setSubTitleColor(titleColor);
        mTitleBar.setNavigationTextColor(titleColor);
        mTitleBar.setActionTextColor(titleColor);

        mFragmentLayout = (FrameLayout) findViewById(R.id.fragment_content);
        // initTitleBar runs before the content is inflated, so overrides cannot reach the content
        // view yet.
        initTitleBar(mTitleBar);
        int contentLayoutId = onBindContentLayoutId();
        if (contentLayoutId != 0) {
            // The content is inflated with no parent, so its root's layout attributes are dropped
            // and addView gives it the frame's default params. A layout id of 0 means no content.
            View contentView = getLayoutInflater().inflate(contentLayoutId, null);
            mFragmentLayout.addView(contentView);
            onContentLayoutCreated(contentView);
        }
    }

    @LayoutRes
    protected abstract int onBindContentLayoutId();

    protected abstract void onContentLayoutCreated(View view);

    @Override
    protected int onBindLayoutId() {
        // The layout must contain title_bar and fragment_content, which onViewCreated casts to
        // TitleBar and FrameLayout.
        return R.layout.fragment_base_title;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public FrameLayout getFragmentContent() {
        return mFragmentLayout;
    }

    public TitleBarSupportDelegate getTitleBarDelegate() {
        return mTitleBarDelegate;
    }

    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setNavigationIcon(R.drawable.nav_back);
        titleBar.setNavigationClickListener(v -> {
            // The navigation click goes to BaseFragment.onBackPressed, which calls the host
            // activity's onBackPressed.
            onBackPressed();
        });
        titleBar.setTitle(R.string.app_name);
        titleBar.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }
}
