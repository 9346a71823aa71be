/*
 * Sends read, write, import and export through the INI model, and every result ends in showResult.
 * That method hides progress, updates the view and asks the model to group the entries for the
 * list. The imported flag links import to obtainIniInfo: after a successful import the collected
 * entries include unchanged ones, while a read, a failed import or a successful write clears the
 * flag. obtainIniInfo builds fresh entries from the list rows and the current text of their edit
 * fields.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultIniInfoFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultIniInfoModelImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Reads, writes, imports and exports the INI entries; every result is shown and the list rebuilt from it. */
public class DefaultIniInfoPresenterImpl extends DefaultPresenter<IDefaultIniInfoFunction.View, IDefaultIniInfoFunction.Model, IniInfoDataModel>
        implements IDefaultIniInfoFunction.Presenter {

    /** The list shows an imported file: a write takes all its values, not only the edited ones. */
    private boolean imported;

    @Override
    protected IDefaultIniInfoFunction.Model onCreateModel(Context context) {
        return new DefaultIniInfoModelImpl(context);
    }

    @Override
    public void readIniInfo() {
        // Reading shows the stored values again, so the list no longer reflects an import.
        imported = false;
        $model().readIniInfo(this::showResult);
    }

    @Override
    public void writeIniInfo(List<IniInfoEntity> infos) {
        getUiHelper().showProgress();
        $model().writeIniInfo(infos, model -> {
            // the list shows the written values, as a read-back gives them
            if (model.isSuccessful()) {
                imported = false;
                // Each shown entry takes the value of every written entry with the same code, so
                // with duplicate codes the last one wins; for example, shown X=1 and written X=5
                // leaves X=5 on screen.
                for (IniInfoEntity shown : model.getInfos()) {
                    for (IniInfoEntity written : infos) {
                        if (Objects.equals(shown.code, written.code)) {
                            shown.value = written.value;
                        }
                    }
                }
            }
            showResult(model);
        });
    }

    @Override
    public void exportIniInfo(List<IniInfoEntity> infos) {
        getUiHelper().showProgress();
        $model().exportIniInfo(infos, this::showResult);
    }

    @Override
    public void importIniInfo(File file) {
        getUiHelper().showProgress();
        $model().importIniInfo(file, model -> {
            // A failed import sets the flag back to false, so the next collection again keeps only
            // edited entries.
            imported = model.isSuccessful();
            showResult(model);
        });
    }

    /**
     * Collects the entries shown in the list (rows tagged with their entry, holding an edit
     * field) with the values as edited; onlyChanged keeps the edited ones only (all after an import).
     */
    @Override
    public void obtainIniInfo(ViewGroup classifyListView, boolean onlyChanged, ExecuteConsumer<List<IniInfoEntity>> consumer) {
        List<IniInfoEntity> infos = new ArrayList<>();
        // Only rows that are currently attached as direct children are visited; an entry without
        // such a row is not collected.
        for (int i = 0; i < classifyListView.getChildCount(); i++) {
            View row = classifyListView.getChildAt(i);
            if (!(row.getTag() instanceof IniInfoEntity)) {
                continue;
            }
            IniInfoEntity shown = (IniInfoEntity) row.getTag();
            // The edit field is found by a tag equal to the entry code; without one the stored
            // value is used, so that row counts as unchanged.
            EditText edit = row.findViewWithTag(shown.code);
            String value = edit == null ? shown.value : edit.getText().toString();
            // With onlyChanged set and no import, shown "1" and edit text "1" is skipped while
            // edit text "2" is kept; after an import every row is kept.
            if (onlyChanged && !imported && Objects.equals(value, shown.value)) {
                continue;
            }
            // A copy is built, so the row's tagged entry keeps its old value until a write result
            // updates it.
            IniInfoEntity info = new IniInfoEntity();
            info.code = shown.code;
            info.name = shown.name;
            info.did = shown.did;
            info.classify = shown.classify;
            info.content = shown.content;
            info.value = value;
            infos.add(info);
        }
        try {
            consumer.accept(infos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showResult(IniInfoDataModel model) {
        getUiHelper().dismissProgress();
        IDefaultIniInfoFunction.View view = getViewType();
        if (view != null) {
            view.onUpdateDataModel(model);
            // Grouping goes through the model, whose result is delivered straight to the view's
            // showIniInfo.
            $model().doClassify(model.getInfos(), view::showIniInfo);
        }
    }
}
