/*
 * Shows a history list whose first row is a title with a clear-recent action and whose other rows
 * are knowledge log entries. setList puts an empty placeholder at index 0, so list indexes match
 * adapter positions, and getItemViewType treats position 0 as the title row. Each row view is
 * tagged with its holder, which lets the shared onClick turn a tap back into a position and entry
 * for OnItemListener. Label prefixes are read from string resources once in the constructor and
 * handed to every content holder through initResources.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.kit.tools.StringUtils;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeLogData;
import com.zendador.cloud.platform.strategy.core.modules.repository.widget.LimitSingleLineLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultNewKnowledgeHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    /**
     * After any setList call, index 0 holds a blank placeholder for the title row and real entries
     * start at index 1; before the first call the list is empty and not even the title row is
     * shown.
     */
    protected List<KnowledgeLogData.KnowledgeLogContentEntity> mList = new ArrayList<>();

    protected OnItemListener onItemListener;
 protected  OnClearRecentClickListener onClearRecentClickListener;

     protected String mController;
     protected String mCarSeries;
     protected String mVehicleModel;


    /**
     * onCreateViewHolder compares the view type with a literal 0, so TOP_TITLE_ITEM must stay 0.
     */
    private final int TOP_TITLE_ITEM = 0;
    private final int CONTENT_ITEM = 1;

    public DefaultNewKnowledgeHistoryAdapter(Context context) {
        this.mController = context.getResources().getString(R.string.repository_home_page_controller);
        this.mCarSeries = context.getResources().getString(R.string.repository_home_page_car_series);
        this.mVehicleModel = context.getResources().getString(R.string.repository_home_page_vehicle_model);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repository_title, parent, false);
            TopTitleViewHolder holder= new TopTitleViewHolder(view);
            // onBindViewHolder replaces this listener with its own lambda on every bind, so
            // clear-recent taps reach onClearRecentClickListener through that lambda.
            holder.tvRepositoryClearRecentTitle.setOnClickListener(this);
            return holder;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_new_repository_home_page_rv, parent, false);
            view.setOnClickListener(this);
            return new KnowledgeNewViewHolder(view).initResources(this.mController, this.mCarSeries, this.mVehicleModel);
        }
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       if (holder instanceof KnowledgeNewViewHolder) {
        KnowledgeNewViewHolder newHolder = (KnowledgeNewViewHolder) holder;
          // Adapter position equals list index because of the placeholder, so position 1 reads the
          // first real entry.
          final KnowledgeLogData.KnowledgeLogContentEntity data = mList.get(position);
          if (data.getCyclopedia() != null) {
              newHolder.setTitle(data.getCyclopedia().getTitle()).setKeyWord(data.getCyclopedia().getTag());
              // Either the controller line or the series and model lines are shown: a non-empty
              // vehicle config shows only the controller, an empty one hides it and shows series
              // and model. Passing "" with isCollapse true makes setText hide the view as
              // INVISIBLE, which keeps its space.
              if (!StringUtils.isEmpty(data.getCyclopedia().getVehicleConfig())) {
                  newHolder.setController(data.getCyclopedia().getVehicleConfig(), false)
                          .setCarSeries("", true)
                          .setVehicleModel("", true);
              } else {
                  // isCollapse is false here, so an empty series or model still shows its prefix
                  // followed by a single space.
                  newHolder.setController("", true)
                          .setCarSeries(data.getCyclopedia().getVehicleSeries(), false)
                          .setVehicleModel(data.getCyclopedia().getVehicleModel(), false);
              }
          }
          // Runs after the default binding, so the hook can override any text set above.
          if (onItemListener != null) {
              onItemListener.onBindViewHolder(newHolder, data, position);
          }
      }  else if (holder instanceof TopTitleViewHolder) {
              TopTitleViewHolder newHolder = (TopTitleViewHolder) holder;
          newHolder.tvRepositoryClearRecentTitle.setVisibility(View.VISIBLE);
          newHolder.tvRepositoryClearRecentTitle.setOnClickListener(v -> {
              if (onClearRecentClickListener != null) {
                  onClearRecentClickListener.onClick(v);
              }
          });
      }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }



    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object instanceof KnowledgeNewViewHolder) {
            if (null != onItemListener) {
                // NO_POSITION means the holder has no valid adapter position, for example after
                // its item was removed and before the next layout, so the tap is dropped.
                int position = ((KnowledgeNewViewHolder) object).getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemListener.onItemClick(position, mList.get(position));
            }
        }else if (object instanceof TopTitleViewHolder) {
            if (null != onClearRecentClickListener) {
                onClearRecentClickListener.onClick(v);
            }
        }
    }

    /**
     * Returns the live list including the placeholder; direct changes show only after setList or a
     * notify call.
     */
    public List<KnowledgeLogData.KnowledgeLogContentEntity> getList() {
        return mList;
    }

    /**
     * The given list is kept and changed in place, not copied, so it must be mutable. The clear()
     * empties whatever list was held before, which may be one passed to an earlier call. The list
     * that getList gave, handed back, keeps its entries and its placeholder and is only redrawn.
     */
    public void setList(List<KnowledgeLogData.KnowledgeLogContentEntity> list) {
        if (list == mList) {
            notifyDataSetChanged();
            return;
        }
      // Runs before the null check, so a null argument leaves the old list empty apart from the
      // new placeholder: one title row and no entries.
      mList.clear();
        if (list != null) {
            this.mList = list;
        }
        // Example: 3 entries become a list of 4, with the title at position 0 and entries at
        // positions 1 to 3.
        this.mList.add(0,new KnowledgeLogData.KnowledgeLogContentEntity());
        notifyDataSetChanged();
    }



    public static class KnowledgeNewViewHolder extends RecyclerView.ViewHolder {
        public TextView hpItemTitle;
        public TextView hpItemController;
        public TextView hpItemCarSeries;
        public TextView hpItemVehicleModel;
        public LimitSingleLineLayout lslRepositoryKeyWord;




        protected String mController;
        protected String mCarSeries;
        protected String mVehicleModel;


        public KnowledgeNewViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            this.hpItemTitle = (TextView) itemView.findViewById(R.id.tvRepositoryItemTitle);
            this.hpItemController = (TextView) itemView.findViewById(R.id.tvRepositoryItemController);
            this.hpItemCarSeries = (TextView) itemView.findViewById(R.id.tvRepositoryItemCarSeries);
            this.hpItemVehicleModel = (TextView) itemView.findViewById(R.id.tvRepositoryItemVehicleModel);
            this.lslRepositoryKeyWord = (LimitSingleLineLayout) itemView.findViewById(R.id.lslRepositoryKeyWord);

        }
        /**
         * Must run before any vehicle setter, since setText puts these strings in front of each
         * value.
         */
        public DefaultNewKnowledgeHistoryAdapter.KnowledgeNewViewHolder initResources(String controller, String carSeries, String vehicleModel) {
            this.mController = controller;
            this.mCarSeries = carSeries;
            this.mVehicleModel = vehicleModel;

            return this;
        }

        public DefaultNewKnowledgeHistoryAdapter.KnowledgeNewViewHolder setTitle(String title) {
            // A null or empty title leaves the current text unchanged.
            if (this.hpItemTitle != null && !StringUtils.isEmpty(title)) {
                this.hpItemTitle.setText(title);
            }
            return this;
        }

        public DefaultNewKnowledgeHistoryAdapter.KnowledgeNewViewHolder setController(String hpItemController, boolean isCollapse) {
            return this.setText(this.hpItemController, hpItemController, this.mController, isCollapse);
        }

        public DefaultNewKnowledgeHistoryAdapter.KnowledgeNewViewHolder setCarSeries(String hpItemCarSeries, boolean isCollapse) {
            return this.setText(this.hpItemCarSeries, hpItemCarSeries, this.mCarSeries, isCollapse);
        }

        public DefaultNewKnowledgeHistoryAdapter.KnowledgeNewViewHolder setVehicleModel(String hpItemVehicleModel, boolean isCollapse) {
            return this.setText(this.hpItemVehicleModel, hpItemVehicleModel, this.mVehicleModel, isCollapse);
        }

        /**
         * Example with prefix P: value "A3" shows "PA3"; an empty value with isCollapse true makes
         * the view INVISIBLE and leaves its text; an empty value with isCollapse false shows "P "
         * with a trailing space. A missing TextView makes the call do nothing.
         */
        protected DefaultNewKnowledgeHistoryAdapter.KnowledgeNewViewHolder setText(TextView textView, String string, String format, boolean isCollapse) {
            if (textView != null) {
                boolean isError = TextUtils.isEmpty(string);
                if (isCollapse && isError) {
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(String.format("%s%s", format, isError ? " " : string));
                }
            }
            return this;
        }
        public DefaultNewKnowledgeHistoryAdapter.KnowledgeNewViewHolder setKeyWord(String keyword) {
            // Null leaves the current labels in place, while an empty string clears them and adds
            // none.
            if (null == keyword) {
                return this;
            }
            this.lslRepositoryKeyWord.removeAllViews();
            if (!TextUtils.isEmpty(keyword)) {
                // Split on commas without trimming, so "a, b" gives "a" and " b"; String.split
                // drops trailing empty pieces, so "a,b," gives two labels.
                String[] s = keyword.split(",");
                ArrayList<String> kw = new ArrayList<>();
                Collections.addAll(kw, s);
                this.lslRepositoryKeyWord.setEllipsize(TextUtils.TruncateAt.END);
                this.lslRepositoryKeyWord.setIsSingleLine(true);
                this.lslRepositoryKeyWord.setLabels(kw, false);
            }
            return this;
        }


    }

    public void setOnClearRecentClickListener(OnClearRecentClickListener onClearRecentClickListener) {
        this.onClearRecentClickListener = onClearRecentClickListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public abstract static class OnClearRecentClickListener{
      public abstract    void onClick(View v);
    }

    /**
     * onBindViewHolder is an optional hook with an empty default; onItemClick must be implemented
     * and receives the adapter position, which is also the list index.
     */
    public abstract static class OnItemListener {
        protected void onBindViewHolder(@NonNull KnowledgeNewViewHolder holder, @NonNull KnowledgeLogData.KnowledgeLogContentEntity model, int position) {

        }

        protected abstract void onItemClick(int position, KnowledgeLogData.KnowledgeLogContentEntity dataModel);
    }


    public static class TopTitleViewHolder extends RecyclerView.ViewHolder{

        private TextView tvRepositoryClearRecentTitle;

        public TopTitleViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            this.tvRepositoryClearRecentTitle = (TextView) itemView.findViewById(R.id.tvRepositoryClearRecentTitle);

        }
    }

    /**
     * Only position 0 is the title, whatever is stored there; this relies on setList having put
     * the placeholder at index 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TOP_TITLE_ITEM;
        }
        return CONTENT_ITEM;
    }
}
