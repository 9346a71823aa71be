/*
 * Wires up the knowledge item detail layout: a PDF viewer, and an image view whose tap opens the
 * "repository$iamge" route with the online image path held by RepositoryPdfUtils. showDetailPopWin
 * builds the popup but does not show it; it fills the popup from the detail data in the shared
 * model of the "repositoryNewController" controller. The popupWindow field tracks the popup until
 * it is dismissed or closePopupWin runs.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolder;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDetailData;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.RmiRepositoryNewController;
import com.zendador.cloud.platform.strategy.core.modules.repository.utils.RepositoryPdfUtils;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

/** The knowledge item detail views (PDF or image) and the popup with the item's title and file. */
public class RepositoryNewItemDetailViewHolder extends ViewHolder {
    /**
     * The constructor looks up pdfRepositoryDetail and ivRepositoryDetailImg, so the view passed
     * in must come from this layout or from one with the same ids.
     */
    public static int LAYOUT_ID = R.layout.fragment_repository_item_detail_repo;

    public PDFView pdfView;
    public ImageView ivRepositoryDetailImg;
    public PopupWindow popupWindow;

    public RepositoryNewItemDetailViewHolder(View view) {
        super(view);
        pdfView = view.findViewById(R.id.pdfRepositoryDetail);
        ivRepositoryDetailImg = view.findViewById(R.id.ivRepositoryDetailImg);
        // A tap on the shown image opens it full screen.
        ivRepositoryDetailImg.setOnClickListener(v -> RouterWrapper.newBuilder(v.getContext()).setRouterName("repository$iamge")
                .setParams(RouterWrapper.ParameterBuilder.create()
                        .addParam("imagePath", RepositoryPdfUtils.getInstance().getOnlineImagePath()).build())
                .build().start());
    }

    public PopupWindow showDetailPopWin(Activity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_repository_detail_repo, null);
        RmiRepositoryNewController controller = ControllerSupportWrapper.getController("repositoryNewController");
        KnowledgeDetailData data = controller.$model().getKnowledgeDetailData();
        // Before the detail has loaded, the model holds null and the two text views keep the
        // layout's own text.
        if (data != null) {
            ((TextView) content.findViewById(R.id.tvRepositoryDetailTitle)).setText(data.getTitle());
            ((TextView) content.findViewById(R.id.tvRepositoryDetailFile)).setText(data.getSysFileName());
        }
        // Full width, with the height sized to the inflated content.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Clearing the field on any dismissal, including an outside touch, keeps closePopupWin
        // from dismissing a popup that is already gone.
        popupWindow.setOnDismissListener(() -> popupWindow = null);
        return popupWindow;
    }

    /**
     * Does nothing when no popup is tracked, so calling it after a dismissal has no effect.
     */
    public void closePopupWin() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
