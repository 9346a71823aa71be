/*
 * Web view screen opened by the knowledge_web_book and app$comm_web_view routes. It fills the
 * inherited fragment field once with a KnowledgeWebBookFragment, shows a floating drag button with
 * the order number on each resume, and returns true for isConfigSystemBarColor.
 */
package com.privobex.fawjf.sdk.ui.activities.knowledge;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.ui.activities.DefaultCommWebViewActivity;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.framework.mvp.view.knowledge.KnowledgeWebBookFragment;
import com.privobex.fawjf.sdk.widget.shot.DragButtonView;

@RouterName(value = {"knowledge_web_book", "app$comm_web_view"})
public class KnowledgeWebBookActivity extends DefaultCommWebViewActivity {
    private DragButtonView dragButtonView;

    @Override
    protected Fragment onProvideFragment() {
        // The fragment field comes from DefaultCommWebViewActivity; filling it only when null
        // keeps the fragment instance the same across calls.
        if (fragment == null) {
            fragment = new KnowledgeWebBookFragment();
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is built on the first resume only; show() runs on every resume.
        if (dragButtonView == null) {
            dragButtonView = new DragButtonView(this);
            dragButtonView.setContentView(getWindow().getDecorView());
            //设置订单编号
            String orderNumber = SdkDataHelper.get().getOrderNumber();
            dragButtonView.setContent1(orderNumber);
            dragButtonView.setContent2("");
        }
        dragButtonView.show();

    }

    @Override
    protected boolean isConfigSystemBarColor() {
        // Returns true, so the base web view activity's system bar color setup applies to this
        // screen.
        return true;
    }
}
