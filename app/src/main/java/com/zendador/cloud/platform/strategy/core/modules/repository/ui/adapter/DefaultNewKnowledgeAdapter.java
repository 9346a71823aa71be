/*
 * Feeds knowledge search results to a RecyclerView, reusing KnowledgeNewViewHolder from the
 * history adapter. Each row gets its title, its tags, and either the vehicle configuration or the
 * series and model. The first case-insensitive match of the current keyword in the title is
 * coloured. The adapter itself is the click listener of every row and passes the tapped position
 * and item to an OnItemListener.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeNewData;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter.DefaultNewKnowledgeHistoryAdapter.KnowledgeNewViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The knowledge search results: title (the searched keyword marked), tags and the vehicle of each item. */
public class DefaultNewKnowledgeAdapter extends RecyclerView.Adapter<KnowledgeNewViewHolder> implements View.OnClickListener {
    private final List<KnowledgeNewData.KnowledgeNewInfoContentEntity> mList = new ArrayList<>();
    /**
     * Label texts read once from resources and handed to each new holder through initResources.
     */
    private final String mController;
    private final String mCarSeries;
    private final String mVehicleModel;
    private final int keywordColor;
    private String keyword = "";
    private OnItemListener onItemListener;

    public DefaultNewKnowledgeAdapter(Context context) {
        this.mController = context.getString(R.string.repository_home_page_controller);
        this.mCarSeries = context.getString(R.string.repository_home_page_car_series);
        this.mVehicleModel = context.getString(R.string.repository_home_page_vehicle_model);
        this.keywordColor = ContextCompat.getColor(context, R.color.theme_color_primary);
    }

    @NonNull
    @Override
    public KnowledgeNewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_new_repository_home_page_rv, parent, false);
        // onClick finds the holder through the row's view tag and ignores rows whose tag is not a
        // KnowledgeNewViewHolder.
        view.setOnClickListener(this);
        return new KnowledgeNewViewHolder(view).initResources(mController, mCarSeries, mVehicleModel);
    }

    @Override
    public void onBindViewHolder(@NonNull KnowledgeNewViewHolder holder, int position) {
        KnowledgeNewData.KnowledgeNewInfoContentEntity data = mList.get(position);
        holder.setTitle(data.getTitle()).setKeyWord(data.getTag());
        // Highlighting needs a title view, a non-empty title and a non-empty keyword; otherwise
        // the plain title from setTitle stays.
        if (holder.hpItemTitle != null && !TextUtils.isEmpty(data.getTitle()) && !TextUtils.isEmpty(keyword)) {
            SpannableString title = new SpannableString(data.getTitle());
            // Example: the title "Brake Pad Check" and the keyword "pad" become "brake pad check"
            // and "pad" in lower case, indexOf gives 6, and the span covers 6 to 9, the word
            // "Pad". Only the first match is coloured.
            int at = data.getTitle().toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
            if (at >= 0) {
                title.setSpan(new ForegroundColorSpan(keywordColor), at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.hpItemTitle.setText(title);
        }
        // A non-empty vehicleConfig goes in the controller field and the series and model get
        // empty text. Without it, the controller gets empty text and the series and model come
        // from the item.
        if (!TextUtils.isEmpty(data.getVehicleConfig())) {
            holder.setController(data.getVehicleConfig(), false).setCarSeries("", true).setVehicleModel("", true);
        } else {
            holder.setController("", true).setCarSeries(data.getVehicleSeries(), false).setVehicleModel(data.getVehicleModel(), false);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof KnowledgeNewViewHolder && onItemListener != null) {
            int position = ((KnowledgeNewViewHolder) v.getTag()).getAdapterPosition();
            onItemListener.onItemClick(position, mList.get(position));
        }
    }

    /**
     * Does not refresh any rows, so set the keyword before setList or addList, whose
     * notifyDataSetChanged rebinds the rows with it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    public void setList(List<KnowledgeNewData.KnowledgeNewInfoContentEntity> list) {
        mList.clear();
        addList(list);
    }

    /**
     * Appends to the rows already shown; a null list only triggers a refresh.
     */
    public void addList(List<KnowledgeNewData.KnowledgeNewInfoContentEntity> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public abstract static class OnItemListener {
        protected abstract void onItemClick(int position, KnowledgeNewData.KnowledgeNewInfoContentEntity data);
    }
}
