/*
 * Spinner adapter that can put a prompt row before its items: when the prompt text is non-empty,
 * position 0 shows the prompt and cannot be selected, and every item moves down by one. The closed
 * view and the drop-down rows show an item's vehicle name if it is a KnowledgeDfData and an empty
 * text otherwise. Drop-down rows also show a check image on the item equal to the value given to
 * setSelect.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDfData;

import java.util.Collection;

public class    RepositorySimpleSpinnerAdapter<SimpleType> extends SpinnerAdapter<SimpleType> {
    /**
     * 0 keeps the layout's own text size; other values go to TextView.setTextSize, which reads
     * them as sp.
     */
    private int textSize = 0;

    private boolean singleLine;
    private String promptText;
    private SimpleType select;

    public SimpleType getSelect() {
        return select;
    }

    public void setSelect(SimpleType select) {
        this.select = select;
    }

    public RepositorySimpleSpinnerAdapter(@NonNull Context context) {
        this(context, android.R.layout.simple_spinner_dropdown_item);
    }

    public RepositorySimpleSpinnerAdapter(@NonNull Context context, boolean singleLine) {
        this(context, android.R.layout.simple_spinner_dropdown_item);
        this.singleLine = singleLine;
    }

    public RepositorySimpleSpinnerAdapter(@NonNull Context context, int drapDownResource) {
        super(context, drapDownResource);
    }

    public void setPromptText(String text) {
        // Null is stored as empty, which turns the prompt row off.
        promptText = text == null ? "" : text;
    }
    protected boolean hasPrompt(){
        return !TextUtils.isEmpty(promptText);
    }
    @Override
    public boolean isEnabled(int position) {
        return hasPrompt() ? position != 0 : true;
    }

    /**
     * clear and addAll each notify observers, so the spinner is refreshed twice.
     */
    public void setList(Collection<? extends SimpleType> list){
        this.clear();
        this.addAll(list);
    }

    @Override
    public void add(@Nullable SimpleType object) {
        super.add(object);
    }
    @Override
    @Deprecated
    public void addAll(SimpleType ...  items) {
        super.addAll(items);
    }
    @Override
    public void addAll(@NonNull Collection<? extends SimpleType> collection) {
        super.addAll(collection);
    }

    @Override
    public int getCount() {
        // Example: a prompt and items [A, B] give a count of 3, with A at position 1 and B at
        // position 2.
        return hasPrompt() ? super.getCount() + 1 : super.getCount();
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The cast requires the root of the layout given to the constructor to be a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
        if (textSize != 0) {
            view.setTextSize(textSize);
        }
        if (singleLine){
            // Text is limited to one line and cut off without an ellipsis.
            view.setSingleLine(false);
            view.setMaxLines(1);
            view.setEllipsize(null);
        }

        view.setText(hasPrompt() && position == 0
                ? promptText : getText(hasPrompt() ? position - 1 : position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        convertView = super.getDropDownView(position, convertView, parent);
        // Both views are used without a null check, so the drop-down layout in use must contain
        // these ids.
        TextView tvRepositorySelectText = convertView.findViewById(R.id.tvRepositorySelectText);
        ImageView imImageView = convertView.findViewById(R.id.ivRepositorySelectImg);
        int index = hasPrompt() ? position - 1 : position;
        // With a selection, the image shows on the row whose item equals it, and never on the
        // prompt row at index -1; without a selection it marks position 0, which is the prompt
        // when there is one.
        if (select != null){
            imImageView.setVisibility(index >= 0 && select.equals(getObjects().get(index)) ? View.VISIBLE  : View.GONE);

        }else {
            imImageView.setVisibility(position == 0 ? View.VISIBLE  : View.GONE);
        }
        tvRepositorySelectText.setText(index < 0 ? promptText : getText(index));

        return convertView;
    }

    private String getText(int position) {
        SimpleType simpleType = getItem(position);

        if (simpleType instanceof KnowledgeDfData) {
            return ((KnowledgeDfData) simpleType).getVehicleName();
        }
        return "";
    }

    protected String getItemContent(SimpleType item){
        return item != null ? item.toString() : "";
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
