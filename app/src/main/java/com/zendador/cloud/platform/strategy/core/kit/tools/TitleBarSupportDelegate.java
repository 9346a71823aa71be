/*
 * Wraps a TitleBar together with its own PopMenuWrapper, built on the same activity. Plain actions
 * go straight to the bar, and the "more" action calls the wrapper's show with the tapped icon as
 * the anchor. Menu items can be added through getMenuWrapper before or after the action is
 * enabled, because the item list is read when the icon is tapped.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools;

import android.app.Activity;
import android.view.View;

import com.zendador.cloud.platform.strategy.core.kit.R;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuWrapper;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;

/** Adds actions to a screen's title bar, including a "more" action that opens the screen's pop-up menu. */
public class TitleBarSupportDelegate {

    private final TitleBar titleBar;
    private final PopMenuWrapper menuWrapper;
    private View moreActionView;

    private TitleBarSupportDelegate(Activity activity, TitleBar titleBar) {
        this.titleBar = titleBar;
        this.menuWrapper = new PopMenuWrapper(activity);
    }

    public static TitleBarSupportDelegate create(Activity activity, TitleBar titleBar) {
        return new TitleBarSupportDelegate(activity, titleBar);
    }

    public View addAction(TitleBar.Action action) {
        return titleBar.addAction(action);
    }

    /** Adds the "more" action once. */
    public void enableMoreMenuAction() {
        // A second call finds the stored view and adds no duplicate icon.
        if (moreActionView == null) {
            moreActionView = titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_title_bar_more) {
                @Override
                public void performAction(View view) {
                    // Shows nothing while the wrapper holds no items.
                    menuWrapper.show(view);
                }
            });
        }
    }

    public PopMenuWrapper getMenuWrapper() {
        return menuWrapper;
    }
}
