/*
 * Shows coding entries as a name line followed by an editable value, and rebuilds the list on each
 * read. The menu's write and export take the entries back from the fields through shownValues, so
 * the edited text is what gets sent. Reads run from onDisplay and from the menu. Each read or
 * operation shows progress, which is dismissed when its result arrives.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.code.CodeInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCodeInfoController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CodeInfoDataModel;
import com.zendador.cloud.platform.strategy.core.kit.tools.TitleBarSupportDelegate;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.tools.TitleBarActionMenuTools;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The ECU coding values of "codeInfoController", each with an edit field; read, write and export in the title-bar
 * more-menu, as the INI screen has them. A write sends the edited values; the screen reads them back.
 */
@RequiresPresenter(DefaultPresenter.Default.class)
public class DefaultCodeInfoFragment extends DefaultTitleBarFragment<DefaultPresenter.Default, CodeInfoDataModel> {
    /**
     * Holds alternating children: a TextView with code and name, then an EditText tagged with its
     * entity. shownValues depends on that tag.
     */
    private LinearLayout list;

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_default_code_info;
    }

    @Override
    protected void onContentLayoutCreated(@NonNull View parentLayout) {
        list = parentLayout.findViewById(R.id.code_info_list);
    }

    @Override
    protected void initTitleBar(@NonNull TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.detection_menu_label_code_info);
        TitleBarSupportDelegate delegate = getTitleBarDelegate();
        delegate.enableMoreMenuAction();
        delegate.getMenuWrapper().addMenuItem(TitleBarActionMenuTools.createReadOperationMenuItem(requireContext(), action -> readCodeInfo()));
        // Each menu lambda collects the edited values when the item is tapped, not when the menu
        // is built.
        delegate.getMenuWrapper().addMenuItem(TitleBarActionMenuTools.createWriteOperationMenuItem(requireContext(),
                action -> run(controller().writeCodeInfo(shownValues()), true)));
        delegate.getMenuWrapper().addMenuItem(TitleBarActionMenuTools.createExportOperationMenuItem(requireContext(),
                action -> run(controller().exportCodeInfo(shownValues()), false)));
    }

    @Override
    protected void onDisplay() {
        readCodeInfo();
    }

    private RmiCodeInfoController controller() {
        // The controller is looked up by name on each call rather than kept in a field.
        return ControllerSupportWrapper.getController("codeInfoController");
    }

    private void readCodeInfo() {
        getUiHelper().showProgress();
        // The controller call runs on an io thread and the list is built on the main thread, where
        // views may be touched.
        controller().readCodeInfo().get().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCodeInfo, this::onError);
    }

    /** Runs a write (then reads the values back) or an export, and shows its message. */
    private void run(DataModelObservable<CodeInfoDataModel> operation, boolean write) {
        getUiHelper().showProgress();
        operation.get().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            getUiHelper().dismissProgress();
            // A write keeps a failure message that came from the controller; otherwise it shows a
            // generic toast. For example, a failure with message timeout shows timeout, while a
            // failure with an empty message shows the write-failure string.
            if (write && (model.isSuccessful() || model.getMessage() == null || model.getMessage().isEmpty())) {
                model.setMessageType(DataModel.MessageType.Toast);
                model.setMessage(getString(model.isSuccessful() ? R.string.dialog_message_info_write_success
                        : R.string.dialog_message_info_write_failure));
            }
            onUpdateDataModel(model);
            // Only a successful write reads the values back; an export never does.
            if (write && model.isSuccessful()) {
                readCodeInfo();
            }
        }, this::onError);
    }

    private void showCodeInfo(CodeInfoDataModel model) {
        getUiHelper().dismissProgress();
        onUpdateDataModel(model);
        // Old rows are removed first, so a null list leaves the screen empty rather than stale.
        list.removeAllViews();
        if (model.getInfos() == null) {
            return;
        }
        for (CodeInfoEntity info : model.getInfos()) {
            TextView name = new TextView(requireContext());
            name.setText(info.code + "  " + info.name);
            EditText value = new EditText(requireContext());
            value.setSingleLine();
            value.setText(info.value);
            // The tag marks the value field and carries the entity that its code and name come
            // from.
            value.setTag(info);
            list.addView(name);
            list.addView(value);
        }
    }

    /** The shown entries with their values as edited. */
    private List<CodeInfoEntity> shownValues() {
        List<CodeInfoEntity> infos = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the tagged value fields count. With 3 entries there are 6 children and indices
            // 1, 3 and 5 are read, so the cast to EditText holds.
            if (list.getChildAt(i).getTag() instanceof CodeInfoEntity) {
                CodeInfoEntity shown = (CodeInfoEntity) list.getChildAt(i).getTag();
                // A fresh entity is built, so the shown entries keep their values as read.
                CodeInfoEntity info = new CodeInfoEntity();
                info.code = shown.code;
                info.name = shown.name;
                info.value = ((EditText) list.getChildAt(i)).getText().toString();
                infos.add(info);
            }
        }
        return infos;
    }
}
