package com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * BaseAdapter modelled on ArrayAdapter. It only inflates or recycles views and never writes text
 * into them, so subclasses bind the content.
 */
public class SpinnerAdapter<T> extends BaseAdapter {
    /**
     * Contains the list of objects that represent the data of this adapter.
     */
    private List<T> mObjects;

    /**
     * Lock used to modify the content of {@link #mObjects}. Any write operation
     * performed on the list should be synchronized on this lock.
     */
    private final Object mLock = new Object();

    /**
     * The resource indicating what views to inflate to display the content of this
     * array adapter in a drop down widget.
     */
    private int mDropDownResource;

    /**
     * The resource indicating what views to inflate to display the content of this
     * array adapter.
     */
    private final int mResource;

    /**
     * The id of the TextView within the layout resource, as passed to the constructor.
     */
    private int mFieldId = 0;

    /**
     * Indicates whether or not {@link #notifyDataSetChanged()} must be called whenever
     * {@link #mObjects} is modified.
     */
    private boolean mNotifyOnChange = true;

    private Context mContext;

    // Whether mObjects still holds the initial objects; only then they are offered as autofill options.
    private boolean mObjectsFromResources;

    private LayoutInflater mInflater;

    private LayoutInflater mDropDownInflater;


    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file used both for the views and the drop down views.
     * @param textViewResourceId The id of the TextView within the layout resource
     * @param objects The objects to represent in the ListView.
     * @param objsArrayToList Whether the objects are offered as autofill options until the list is modified.
     */
    private SpinnerAdapter(@NonNull Context context, @LayoutRes int resource,
                          @IdRes int textViewResourceId, @NonNull List<T> objects,
                          boolean objsArrayToList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The same layout is used for the drop-down until setDropDownViewResource changes it.
        mResource = mDropDownResource = resource;
        mObjects = objects;
        mObjectsFromResources = objsArrayToList;
        mFieldId = textViewResourceId;
    }


    public SpinnerAdapter(@NonNull Context context, @LayoutRes int resource) {
        // A fresh ArrayList, so add, insert, remove and clear all work.
        this(context, resource, 0, new ArrayList<>());
    }
    public SpinnerAdapter(@NonNull Context context, @LayoutRes int resource,
            @IdRes int textViewResourceId) {
        this(context, resource, textViewResourceId, new ArrayList<>());
    }
    public SpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull T[] objects) {
        // Arrays.asList is fixed-size: add, insert, remove and clear throw
        // UnsupportedOperationException, while sort still works.
        this(context, resource, 0, Arrays.asList(objects));
    }
    public SpinnerAdapter(@NonNull Context context, @LayoutRes int resource,
            @IdRes int textViewResourceId, @NonNull T[] objects) {
        this(context, resource, textViewResourceId, Arrays.asList(objects));
    }
    public SpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<T> objects) {
        this(context, resource, 0, objects);
    }
    public SpinnerAdapter(@NonNull Context context, @LayoutRes int resource,
            @IdRes int textViewResourceId, @NonNull List<T> objects) {
        this(context, resource, textViewResourceId, objects, false);
    }

    public Context getContext(){
        return mContext;
    }

    public void add(@Nullable T object) {
        synchronized (mLock) {
            mObjects.add(object);
            // Any change ends the initial state, so getAutofillOptions stops offering the list.
            mObjectsFromResources = false;
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }
    public void addAll(@NonNull Collection<? extends T> collection) {
        synchronized (mLock) {
            mObjects.addAll(collection);
            mObjectsFromResources = false;
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }
    public void addAll(T... items) {
        synchronized (mLock) {
            Collections.addAll(mObjects, items);
            mObjectsFromResources = false;
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void insert(@Nullable T object, int index) {
        synchronized (mLock) {
            mObjects.add(index, object);
            mObjectsFromResources = false;
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }
    public void remove(@Nullable T object) {
        synchronized (mLock) {
            // Removes only the first element equal to the object; the list is unchanged if none
            // matches.
            mObjects.remove(object);
            mObjectsFromResources = false;
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }
    public void clear() {
        synchronized (mLock) {
            mObjects.clear();
            mObjectsFromResources = false;
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }
    public void sort(@NonNull Comparator<? super T> comparator) {
        synchronized (mLock) {
            // Reordering leaves mObjectsFromResources as it was, unlike the other changes.
            Collections.sort(mObjects, comparator);
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // After every notification the adapter again notifies on each change.
        mNotifyOnChange = true;
    }

    /**  @return The number of items in the list is determined by the number of objects set in
     * the adapter.
     */
    @Override
    public int getCount() {
        return mObjects.size();
    }

    /**
     * Returns the item associated with the specified position.
     *
     * @param position The position of the item whose data we want within the adapter's
     * data set.
     * @return The item at the specified position.
     */
    @Override
    public @Nullable T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * @return The position of the specified item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createViewFromResource(mInflater, position, convertView, parent, mResource);
    }

    private @NonNull View createViewFromResource(@NonNull LayoutInflater inflater,
                                                 int position, @Nullable View convertView, @NonNull ViewGroup parent,
                                                 int resource) {
        // A recycled view is returned as it is; the caller must rebind every field.
        return convertView == null ? inflater.inflate(resource, parent, false) : convertView;
    }

    /**
     * <p>Sets the layout resource to create the drop down views.</p>
     *
     * @param resource the layout resource defining the drop down views
     * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
     */
    public void setDropDownViewResource(@LayoutRes int resource) {
        mDropDownResource = resource;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Falls back to mInflater when no separate drop-down inflater is set.
        return createViewFromResource(mDropDownInflater == null ? mInflater : mDropDownInflater,
                position, convertView, parent, mDropDownResource);
    }

    @Override
    public @Nullable CharSequence[] getAutofillOptions() {
        CharSequence[] superOptions = super.getAutofillOptions();
        // Options from BaseAdapter take precedence over the list contents.
        if (superOptions != null) {
            return superOptions;
        }

        if (mObjectsFromResources && mObjects != null && !mObjects.isEmpty()) {
            CharSequence[] options = new CharSequence[mObjects.size()];
            // The items must be CharSequence instances, otherwise toArray throws
            // ArrayStoreException.
            mObjects.toArray(options);
            return options;
        }

        return null;
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass the lock and do not send
     * notifications.
     */
    public List<T> getObjects() {
        return mObjects;
    }
}
