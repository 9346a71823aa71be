/*
 * Turns a flat DTC list into one grid cell per ECU model. setDataByStyle groups the DTCs and
 * builds a VehicleEntity for each group, taking part number and ECU code from VehicleInfoHelper's
 * map when the model is known, and returns how many grid rows to show. The selected cell is
 * tracked by position, which the methods call style. getDtcInfoList returns the DTCs behind a cell
 * for the second list.
 */
package com.privobex.fawjf.ids.ui.adapters;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.EcuModelEntity;
import com.privobex.fawjf.ids.bean.VehicleEntity;
import com.privobex.fawjf.ids.helper.VehicleInfoHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The assemblies of a one-key read that have DTCs (one per ECU model), with their DTC counts; one is selected. */
public class OneKeyDiagnoseAdapter extends RecyclerView.Adapter<OneKeyDiagnoseAdapter.Holder> {

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }

    /**
     * Cells per row: each cell's width is a quarter of the parent, and setDataByStyle derives the
     * row count from this value.
     */
    private static final int COLUMNS = 4;
    private final List<VehicleEntity> assemblies = new ArrayList<>();
    /**
     * The keys are the VehicleEntity objects held in assemblies, so lookups are made with those
     * entries.
     */
    private final Map<VehicleInfoEntity, List<DtcInfoEntity>> dtcs = new LinkedHashMap<>();
    /**
     * A position in assemblies, kept across reloads while it is still in range.
     */
    private int selected;
    private OnItemClickListener<VehicleEntity> listener;

    public void setOnItemClickListener(OnItemClickListener<VehicleEntity> listener) {
        this.listener = listener;
    }

    /** Groups the DTCs by ECU model; returns the grid rows they take (0: no DTCs, at most 2). */
    public int setDataByStyle(List<DtcInfoEntity> items) {
        Map<String, List<DtcInfoEntity>> byModel = new LinkedHashMap<>();
        for (int i = 0; items != null && i < items.size(); i++) {
            DtcInfoEntity item = items.get(i);
            // DTCs with no ECU model are grouped under an empty name, and the map keeps the order
            // in which models first appear.
            String model = item.ecuModel == null ? "" : item.ecuModel;
            if (!byModel.containsKey(model)) {
                byModel.put(model, new ArrayList<>());
            }
            byModel.get(model).add(item);
        }
        assemblies.clear();
        dtcs.clear();
        for (Map.Entry<String, List<DtcInfoEntity>> entry : byModel.entrySet()) {
            VehicleEntity assembly = new VehicleEntity();
            assembly.ecuModel = entry.getKey();
            // The assembly id comes from the group's first DTC.
            assembly.assemblyStyle = entry.getValue().get(0).assemblyStyle;
            EcuModelEntity known = VehicleInfoHelper.getInstance().getEcuModelMap().get(entry.getKey());
            if (known != null) {
                assembly.partNumber = known.getPartNumber();
                assembly.ecuCode = known.getEcuCode();
            }
            assemblies.add(assembly);
            dtcs.put(assembly, entry.getValue());
        }
        // E.g. with cell 5 selected, a reload that yields 3 assemblies moves the selection back to
        // cell 0.
        if (selected >= assemblies.size()) {
            selected = 0;
        }
        notifyDataSetChanged();
        // Rows are ceil(n / 4), capped at 2: 3 assemblies give 1 row, 5 give (5+3)/4 = 2, and 9
        // give 2 instead of 3.
        return assemblies.isEmpty() ? 0 : Math.min(2, (assemblies.size() + COLUMNS - 1) / COLUMNS);
    }

    public boolean isCurrentStyle(int style) {
        return style == selected;
    }

    public void updateSelectedState(int style) {
        // There is no range check here; getItem returns null for a position out of range.
        selected = style;
        notifyDataSetChanged();
    }

    public VehicleEntity getItem(int style) {
        return style >= 0 && style < assemblies.size() ? assemblies.get(style) : null;
    }

    public VehicleEntity getSelectedAssembly() {
        return getItem(selected);
    }

    /** The name of an assembly with that assembly id, the selected one first (several may share an id, or have none). */
    public String getAssemblyName(Integer assemblyStyle) {
        VehicleEntity selected = getSelectedAssembly();
        // Objects.equals lets a null id match an assembly whose id is also null.
        if (selected != null && Objects.equals(selected.assemblyStyle, assemblyStyle)) {
            return selected.ecuModel;
        }
        for (VehicleEntity assembly : assemblies) {
            if (Objects.equals(assembly.assemblyStyle, assemblyStyle)) {
                return assembly.ecuModel;
            }
        }
        return null;
    }

    public List<DtcInfoEntity> getDtcInfoList(VehicleInfoEntity assembly) {
        List<DtcInfoEntity> list = assembly == null ? null : dtcs.get(assembly);
        return list == null ? new ArrayList<>() : list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // The width is read when the holder is created, and a parent not yet laid out has width 0.
        view.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() / COLUMNS, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VehicleEntity assembly = assemblies.get(position);
        // Each cell shows the model name above its DTC count.
        holder.text.setText(assembly.ecuModel + "\n" + getDtcInfoList(assembly).size());
        holder.text.setTextColor(position == selected ? Color.BLUE : Color.DKGRAY);
        holder.text.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(assembly, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return assemblies.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
