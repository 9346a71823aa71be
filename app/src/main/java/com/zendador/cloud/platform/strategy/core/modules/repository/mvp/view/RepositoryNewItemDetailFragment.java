/*
 * Shows one repository knowledge item as a PDF or as an image, with a title-bar button that
 * toggles a detail popup. onDisplay reads the clicked item id from the shared repository
 * controller model. It adds a recent record unless the click came from history, then asks the
 * presenter for detail data. showDetailData picks PDF or image from the system file name, and
 * showPdf renders a file under a loading dialog. While that dialog is up, the title-bar button is
 * disabled. On destroy, the shared download manager's current download is cancelled.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.view;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.Constants;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.kit.tools.StringUtils;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDetailData;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.RmiRepositoryNewController;
import com.zendador.cloud.platform.strategy.core.modules.repository.holder.RepositoryNewItemDetailViewHolder;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.function.IDefaultRepositoryNewItemDetailFunction;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.presenter.DefaultRepositoryNewItemDetailPresenterImpl;
import com.zendador.cloud.platform.strategy.core.modules.repository.utils.RepositoryPdfUtils;
import com.zendador.cloud.platform.strategy.core.modules.repository.widget.LoadingFakeDialog;
import com.zendador.cloud.platform.strategy.core.tools.CommonDownloadManager;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.io.File;

@RequiresPresenter(DefaultRepositoryNewItemDetailPresenterImpl.class)
public class RepositoryNewItemDetailFragment extends DefaultTitleBarFragment<DefaultRepositoryNewItemDetailPresenterImpl, RepositoryNewDataModel>
        implements IDefaultRepositoryNewItemDetailFunction.View {

    /**
     * Kept so showDialog and dismiss can find this action's view in the title bar and disable or
     * re-enable it.
     */
    private TitleBar.ImageAction imageAction;
    /**
     * The current loading dialog, or null when none is shown; showDialog replaces it and dismiss
     * clears it.
     */
    private LoadingFakeDialog mLFDialog;

    /**
     * Created in onContentLayoutCreated; every display method dereferences it, so they must run
     * after the content layout exists.
     */
    private RepositoryNewItemDetailViewHolder viewHolder;

    public RepositoryNewItemDetailFragment() {
    }

    @Override
    protected int onBindContentLayoutId() {
        return RepositoryNewItemDetailViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(View contentView) {
        viewHolder = new RepositoryNewItemDetailViewHolder(contentView);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.repository_detail_text);
        titleBar.setTitleGravity(TitleBar.TitleGravity.CENTER);
        imageAction = new TitleBar.ImageAction(R.drawable.vector_repository_detail_btn) {
            @Override
            public void performAction(View view) {
                // Acts as a toggle: a non-null popupWindow means the popup is open and gets
                // closed; otherwise a new one drops down below the title bar.
                if (viewHolder.popupWindow != null) {
                    viewHolder.closePopupWin();
                } else {
                    viewHolder.showDetailPopWin(getActivity()).showAsDropDown(titleBar);
                }
            }
        };
        titleBar.addAction(imageAction);
    }

    @Override
    protected void onDisplay() {
        // The controller is looked up by its registry key; its model carries the clicked item id
        // and whether the click came from history.
        RmiRepositoryNewController controller = (RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController");
        RepositoryNewDataModel model = controller.$model();
        // Only clicks that did not come from the history list add a recent record; the detail
        // request happens in both cases.
        if (!model.isClickHistory()) {
            getPresenter().addRecentlyRecord(model.getClickItemId());
        }
        getPresenter().getDetailData(model.getClickItemId());
    }

    @Override
    public void showDetailData(KnowledgeDetailData data) {

        String sysFileName = data.getSysFileName();
        // A null or empty file name shows nothing, and both views keep their current visibility.
        if (StringUtils.isEmpty(sysFileName)) {
            return;
        }
        // The check is case-sensitive and matches anywhere in the name, so "a.pdf" takes the PDF
        // path while "a.PDF" falls to the image path. The shown path comes from the
        // RepositoryPdfUtils singleton, not from data.
        if (sysFileName.contains(".pdf")) {
            getPresenter().loadPdf(RepositoryPdfUtils.getInstance().getLocalPdfPath(getContext()));
        } else {
            showImage(RepositoryPdfUtils.getInstance().getOnlineImagePath());
        }

    }

    @Override
    public void showPdf(File file) {
        // The dialog opens before loading and disables the title button; the onRender callback
        // below is what closes it.
        showDialog(getString(R.string.repository_rending));
        viewHolder.pdfView.setVisibility(View.VISIBLE);
        viewHolder.ivRepositoryDetailImg.setVisibility(View.GONE);
        // Constants.Pinch.MAXIMUM_ZOOM is a static in the PDF library, so this limit applies to
        // every PDFView in the process, not only this one.
        Constants.Pinch.MAXIMUM_ZOOM = 30F;
        viewHolder.pdfView.setMaxZoom(30F);
        PDFView.Configurator configurator = viewHolder.pdfView.fromFile(file);
        // Dismisses the dialog and re-enables the title button once rendering reports a page
        // count.
        configurator.onRender(nbPages -> dismiss());
        configurator.load();
    }

    @Override
    public void showImage(String imagePath) {
        // The image replaces the PDF view. showPdf switches these back.
        viewHolder.ivRepositoryDetailImg.setVisibility(View.VISIBLE);
        viewHolder.pdfView.setVisibility(View.GONE);
        Glide.with(this)
                .load(imagePath)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.loading))
                .into(viewHolder.ivRepositoryDetailImg);
    }

    @Override
    public void showProgress(String msg) {
        // Only updates the text of an open dialog; with no dialog, the message is dropped.
        if (mLFDialog != null) {
            mLFDialog.setLoadingText(msg);
        }
    }

    @Override
    public void showDialog(String msg) {
        // The previous dialog is dismissed first, so at most one is held and shown at a time.
        if (this.mLFDialog != null) {
            this.mLFDialog.dismiss();
        }
        this.mLFDialog = new LoadingFakeDialog(getContext());
        this.mLFDialog.show(msg, getActivity(), R.id.fragment_content);

        // Disabling the button stops the detail popup from being toggled while loading.
        View view = getTitleBar().getViewByAction(imageAction);
        if (view != null) {
            view.setEnabled(false);
        }
    }

    @Override
    public void dismiss() {
        if (this.mLFDialog != null) {
            this.mLFDialog.dismiss();
            // Clearing the field makes later showProgress calls no-ops and makes a repeated
            // dismiss skip the dialog step.
            this.mLFDialog = null;
        }
        View view = getTitleBar().getViewByAction(imageAction);
        if (view != null) {
            view.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonDownloadManager.getInstance().cancelDownload();
    }

}
