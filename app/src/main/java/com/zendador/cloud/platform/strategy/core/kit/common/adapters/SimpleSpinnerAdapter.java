/*
 * Spinner adapter that uses the platform's single-line item layouts and overwrites each row's text
 * with getItemContent, so a subclass picks the label without a custom layout.
 */
package com.zendador.cloud.platform.strategy.core.kit.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Collection;

/** Spinner adapter over a list of items; each row shows getItemContent of its item. */
public class SimpleSpinnerAdapter<T> extends ArrayAdapter<T> {

    public SimpleSpinnerAdapter(@NonNull Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /** Replaces the items; null leaves the adapter empty. */
    public void setList(Collection<? extends T> list) {
        // Auto-notify is off so clear and addAll don't each refresh the spinner; the single
        // notifyDataSetChanged at the end does, and ArrayAdapter turns auto-notify back on there.
        setNotifyOnChange(false);
        clear();
        if (list != null) {
            addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }

    protected String getItemContent(T item) {
        return item != null ? item.toString() : "";
    }

    private View bind(View view, int position) {
        // Super has already bound the row with toString; this overwrites it, so an override of
        // getItemContent decides what shows, and a null item shows as empty text.
        if (view instanceof TextView) {
            ((TextView) view).setText(getItemContent(getItem(position)));
        }
        return view;
    }
}
