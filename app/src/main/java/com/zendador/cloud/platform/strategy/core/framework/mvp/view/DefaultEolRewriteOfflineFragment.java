/*
 * Drives an offline rewrite screen from a presenter. The select button opens a file picker, and
 * its result comes back through onActivityResult to the presenter, which pushes a data model that
 * fills the file name and enables the start button. During a write the presenter feeds
 * updateProgress, which appends each entry to progressLog, moves the bar and shows the outcome
 * once an end status arrives. The export menu item hands that same log to the presenter, and back
 * navigation waits for the presenter's prepareReturn answer.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.config.OperationType;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.EolRewriteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultEolRewriteOfflineFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultEolRewriteOfflinePresenterImpl;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuItem;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.nucleus.factory.RequiresPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline EOL rewrite: pick a local file, write it with progress, export the progress log from
 * the more-menu; leaving after a write waits for the write to be closed.
 */
@RequiresPresenter(DefaultEolRewriteOfflinePresenterImpl.class)
public class DefaultEolRewriteOfflineFragment extends DefaultTitleBarFragment<DefaultEolRewriteOfflinePresenterImpl, EolRewriteDataModel>
        implements IDefaultEolRewriteOfflineFunction.View {

    protected TextView fileNameText;
    protected Button selectButton;
    protected Button rewriteButton;
    protected ProgressBar progressBar;
    protected TextView progressText;
    protected TextView resultText;
    /**
     * Every progress entry of the current write, in arrival order; it is cleared when a new write
     * starts, so an export holds only the latest run.
     */
    protected final List<UpdateProgressInfoEntity> progressLog = new ArrayList<>();

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.eol_flash_offline_title);
        getTitleBarDelegate().enableMoreMenuAction();
        // Every menu item gets the same action, which compares the item id with the EXPORT
        // ordinal, so only the export entry does anything when tapped.
        for (PopMenuItem<Object> item : getPresenter().createMenuItems()) {
            item.setAction(menuDialog -> {
                if (item.getItemId() == OperationType.EXPORT.ordinal()) {
                    getPresenter().exportRewriteLog(progressLog);
                }
            });
            getTitleBarDelegate().getMenuWrapper().addMenuItem(item);
        }
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_default_eol_rewrite;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        fileNameText = view.findViewById(R.id.eol_rewrite_file_name);
        selectButton = view.findViewById(R.id.eol_rewrite_select);
        rewriteButton = view.findViewById(R.id.eol_rewrite_start);
        progressBar = view.findViewById(R.id.eol_rewrite_progress);
        progressText = view.findViewById(R.id.eol_rewrite_progress_text);
        resultText = view.findViewById(R.id.eol_rewrite_result);
        selectButton.setOnClickListener(v -> getPresenter().openEolFilePicker(this));
        rewriteButton.setOnClickListener(v -> {
            // With no file chosen the user gets a toast; with a file, the write starts only while
            // isHasOperationResult() is true, and otherwise the tap does nothing.
            if (getPresenter().getCurrentEolFile() == null) {
                getUiHelper().showToast(R.string.eol_flash_offline_tips_select_file);
            } else if (getPresenter().isHasOperationResult()) {
                // The old log and result line are cleared before the new write, so the export and
                // the result text refer only to this run.
                progressLog.clear();
                resultText.setText(null);
                getPresenter().rewrite();
            }
        });
    }

    @Override
    protected void onDisplay() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUpdateDataModel(EolRewriteDataModel dataModel) {
        super.onUpdateDataModel(dataModel);
        fileNameText.setText(dataModel.getFileName());
        // The enabled state follows the same presenter flag that the click handler checks, and it
        // is refreshed on each data model update.
        rewriteButton.setEnabled(getPresenter().isHasOperationResult());
    }

    @Override
    public void showResult(boolean successful, String message) {
        // On success a fixed string replaces the message; on failure the entry's own message is
        // shown, and a null message blanks the line.
        resultText.setText(successful ? getString(R.string.eol_flash_offline_result_success) : message);
    }

    @Override
    public void updateProgress(UpdateProgressInfoEntity entity) {
        progressLog.add(entity);
        // Clamping keeps the maximum at least 1 when total is 0 or negative; for example total 0
        // and position 0 give max 1 and progress 0.
        progressBar.setMax(Math.max(entity.total, 1));
        progressBar.setProgress(entity.position);
        progressText.setText(entity.message);
        // the statuses the presenter ends the write on
        if (entity.getRewriteStatus() == RewriteStatus.SUCCESS || entity.getRewriteStatus() == RewriteStatus.FAILURE) {
            // Any other status only updates the bar and text; the result line is written just for
            // these two end statuses.
            showResult(entity.getRewriteStatus() == RewriteStatus.SUCCESS, entity.message);
        }
    }

    @Override
    protected void onBackPressed() {
        // The presenter decides asynchronously whether to leave. The superclass back handling runs
        // only when the callback reports true, so a false answer keeps the user on the screen.
        getPresenter().prepareReturn(leave -> {
            if (leave) {
                super.onBackPressed();
            }
        });
    }
}
