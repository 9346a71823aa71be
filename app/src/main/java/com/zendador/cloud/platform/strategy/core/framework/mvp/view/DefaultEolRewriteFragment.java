/*
 * Ties the EOL rewrite screen to its presenter. The start button checks the presenter's quota
 * before rewriting, EolRewriteEvent progress events move the bar and text, and results come back
 * through the view interface. Back is handed to the presenter, and only onRewriteReturn performs
 * the base back handling.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EolFileEntity;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.EolRewriteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.EolRewriteEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultEolRewriteFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultEolRewritePresenterImpl;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.nucleus.factory.RequiresPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Online EOL rewrite of the file chosen in the rewrite controller: rewrite within the remaining
 * quota, follow the progress, reconnect the ECU when leaving.
 */
@RequiresPresenter(DefaultEolRewritePresenterImpl.class)
public class DefaultEolRewriteFragment extends DefaultTitleBarFragment<DefaultEolRewritePresenterImpl, EolRewriteDataModel>
        implements IDefaultEolRewriteFunction.View {

    protected TextView fileNameText;
    protected Button rewriteButton;
    protected ProgressBar progressBar;
    protected TextView progressText;
    protected TextView resultText;
    /**
     * Every progress entity of the current rewrite, cleared when a new rewrite starts.
     */
    protected final List<UpdateProgressInfoEntity> progressLog = new ArrayList<>();

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.eol_flash_title);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_default_eol_rewrite;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        fileNameText = view.findViewById(R.id.eol_rewrite_file_name);
        // The file comes from the rewrite controller, so the select control is hidden.
        view.findViewById(R.id.eol_rewrite_select).setVisibility(View.GONE);
        rewriteButton = view.findViewById(R.id.eol_rewrite_start);
        progressBar = view.findViewById(R.id.eol_rewrite_progress);
        progressText = view.findViewById(R.id.eol_rewrite_progress_text);
        resultText = view.findViewById(R.id.eol_rewrite_result);
        rewriteButton.setOnClickListener(v -> {
            // Over the quota no rewrite starts and only a tip is shown.
            if (getPresenter().checkLimit()) {
                progressLog.clear();
                getPresenter().rewrite();
            } else {
                getUiHelper().showTips(R.string.eol_flash_tips_rewrite_limit);
            }
        });
    }

    @Override
    protected void onDisplay() {
        // Registered in onDisplay with this fragment as owner; each event is logged and then
        // drawn.
        EolRewriteEvent.updateProgress().register(this, entity -> {
            progressLog.add(entity);
            // The max is at least 1, so a total of 0 gives a max of 1 instead of 0. With total 8
            // and position 2 the bar is a quarter full.
            progressBar.setMax(Math.max(entity.total, 1));
            progressBar.setProgress(entity.position);
            progressText.setText(entity.message);
        });
        EolRewriteDataModel dataModel = getPresenter().$dataModel();
        if (dataModel != null) {
            fileNameText.setText(dataModel.getFileName());
        }
    }

    @Override
    public void onShowEolFile(EolFileEntity eolFile) {
        // The name comes from the presenter's data model; the passed entity is not read.
        fileNameText.setText(getPresenter().$dataModel().getFileName());
    }

    @Override
    public void onShowRewriteResult(boolean successful, String message) {
        resultText.setText(message);
    }

    @Override
    public void onRewriteReturn() {
        // Performs the actual back navigation, since onBackPressed only hands over to the
        // presenter.
        super.onBackPressed();
    }

    @Override
    protected void onBackPressed() {
        getPresenter().rewriteReturn();
    }
}
