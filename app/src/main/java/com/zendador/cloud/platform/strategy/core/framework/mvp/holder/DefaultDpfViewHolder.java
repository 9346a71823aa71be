/*
 * Looks up the DPF layout's widgets once and wires three RecyclerViews to adapters held as fields:
 * a StreamAdapter for parameters with monitored values, and two TextAdapters for DTC strings and
 * DpfConditionEntity rows. Both adapter types replace their whole list on setData and refresh with
 * notifyDataSetChanged. StreamAdapter keeps its latest ParameterMonitorDataModel apart from the
 * list, so a value update redraws rows without a new list.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.domain.DpfConditionEntity;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;

import java.util.ArrayList;
import java.util.List;

/** The DPF screen: data stream, DTCs, conditions, progress and the step buttons. */
public class DefaultDpfViewHolder {
    /**
     * The layout whose ids the constructor looks up. The view passed in must contain them,
     * otherwise findViewById leaves those fields null.
     */
    public static final int LAYOUT_ID = R.layout.fragment_default_dpf;

    public final Button btnParameterSetting;
    public final Button btnReadDataStream;
    public final Button btnReadDtc;
    public final Button btnDpfCondition;
    public final Button btnStartDpf;
    public final Button btnStopDpf;
    public final Button btnDpfCancel;
    public final Button btnRestart;
    public final LinearLayout llDtc;
    public final RecyclerView rvDtc;
    public final TextView tvDtcTips;
    public final LinearLayout llDpfCondition;
    public final TextView tvDpfConditionTips;
    public final LinearLayout llDpfProcess;
    public final TextView tvDpfProcessTime;
    public final TextView tvDpfProcessNotification;
    public final TextView tvDpfProcessTips;
    public final StreamAdapter streamAdapter = new StreamAdapter();
    public final TextAdapter<String> dtcAdapter = new TextAdapter<>();
    public final TextAdapter<DpfConditionEntity> conditionAdapter = new TextAdapter<>();

    public DefaultDpfViewHolder(View view) {
        btnParameterSetting = view.findViewById(R.id.dpf_parameter_setting);
        btnReadDataStream = view.findViewById(R.id.dpf_read_data_stream);
        btnReadDtc = view.findViewById(R.id.dpf_read_dtc);
        btnDpfCondition = view.findViewById(R.id.dpf_condition);
        btnStartDpf = view.findViewById(R.id.dpf_start);
        btnStopDpf = view.findViewById(R.id.dpf_stop);
        btnDpfCancel = view.findViewById(R.id.dpf_cancel);
        btnRestart = view.findViewById(R.id.dpf_restart);
        llDtc = view.findViewById(R.id.dpf_dtc_layout);
        rvDtc = view.findViewById(R.id.dpf_dtc_list);
        tvDtcTips = view.findViewById(R.id.dpf_dtc_tips);
        llDpfCondition = view.findViewById(R.id.dpf_condition_layout);
        tvDpfConditionTips = view.findViewById(R.id.dpf_condition_tips);
        llDpfProcess = view.findViewById(R.id.dpf_process_layout);
        tvDpfProcessTime = view.findViewById(R.id.dpf_process_time);
        tvDpfProcessNotification = view.findViewById(R.id.dpf_process_notification);
        tvDpfProcessTips = view.findViewById(R.id.dpf_process_tips);
        // The stream and condition lists are not kept as fields, so afterwards they are reachable
        // only through their adapters; rvDtc is the only list kept.
        bind(view.findViewById(R.id.dpf_stream_list), streamAdapter);
        bind(rvDtc, dtcAdapter);
        bind(view.findViewById(R.id.dpf_condition_list), conditionAdapter);
    }

    /**
     * Gives each list a vertical LinearLayoutManager built from the list's own context. A
     * RecyclerView with no layout manager lays out no rows.
     */
    private static void bind(RecyclerView list, RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TextHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row itself. The parent is still
            // passed so the row gets layout params from it.
            super(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
            text = itemView.findViewById(android.R.id.text1);
        }
    }

    /** Rows of text: a DTC line, or a condition as its name and status. */
    public static class TextAdapter<T> extends RecyclerView.Adapter<TextHolder> {
        /**
         * Holds a private copy of the last setData list, so adding or removing items in the
         * caller's list has no effect until setData is called again.
         */
        private final List<T> items = new ArrayList<>();

        public void setData(List<T> data) {
            items.clear();
            // A null list clears the rows instead of throwing.
            if (data != null) {
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TextHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull TextHolder holder, int position) {
            T item = items.get(position);
            // A condition shows as name, two spaces, status: name "Temp" and status "OK" give
            // "Temp  OK". Any other item uses String.valueOf, so a null entry shows "null".
            if (item instanceof DpfConditionEntity) {
                DpfConditionEntity condition = (DpfConditionEntity) item;
                holder.text.setText(condition.name + "  " + condition.status);
            } else {
                holder.text.setText(String.valueOf(item));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /** The chosen parameters with their latest monitored value. */
    public static class StreamAdapter extends RecyclerView.Adapter<TextHolder> {
        private final List<ParameterItemModel> items = new ArrayList<>();
        /**
         * Null until updateDataStream is first called; setData leaves it unchanged.
         */
        private ParameterMonitorDataModel values;

        public void setData(List<ParameterItemModel> data) {
            items.clear();
            if (data != null) {
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        public void updateDataStream(ParameterMonitorDataModel dataModel) {
            // Stores the reference without copying it and redraws every row, since any parameter's
            // value may have changed.
            values = dataModel;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TextHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull TextHolder holder, int position) {
            ParameterItemModel item = items.get(position);
            // Looks each value up by the parameter's sid. If values is null or getValue returns
            // null, the row shows "--", so name "Speed" gives "Speed  --".
            String value = values == null ? null : values.getValue(item.sid);
            holder.text.setText(item.name + "  " + (value == null ? "--" : value));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
