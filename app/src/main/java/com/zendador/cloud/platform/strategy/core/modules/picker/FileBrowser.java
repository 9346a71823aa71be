/*
 * Collects settings for a file picker through chained setters and opens FileBrowserActivity with
 * them. A caller gets an instance from create and sets at least one host: an activity, a framework
 * fragment or an AndroidX fragment. The caller may also set display and filter options, then calls
 * start. start builds an Intent from the host and attaches all the options, packed into one
 * serializable ParamEntity.
 */
package com.zendador.cloud.platform.strategy.core.modules.picker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zendador.cloud.platform.strategy.core.modules.picker.model.file.ParamEntity;
import com.zendador.cloud.platform.strategy.core.modules.picker.ui.activities.FileBrowserActivity;

public class FileBrowser {
    private Activity activity;

    private Fragment fragment;
    private androidx.fragment.app.Fragment v4SupportFragment;

    private String title;
    private String titleColor;
    private String backgroundColor;
    private int backIcon;
    private boolean deleteMode;
    /**
     * Search is off unless enabled. Unset ints such as backIcon and iconStyle are passed as 0, and
     * unset objects as null.
     */
    private boolean showSearch = false;
    private String deleteText;
    private int iconStyle;

    /**
     * Arrays are kept as the same references the caller passed; they are not copied.
     */
    private String[] fileTypes;
    private String notFoundFiles;
    private String[] defaultFiles;
    private String defaultPath;

    /**
     * Private, so instances come only from create.
     */
    private FileBrowser() {

    }

    public static FileBrowser create() {
        return new FileBrowser();
    }

    public FileBrowser withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public FileBrowser withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public FileBrowser withV4SupportFragment(androidx.fragment.app.Fragment fragment) {
        this.v4SupportFragment = fragment;
        return this;
    }

    public FileBrowser withTitle(String title) {
        this.title = title;
        return this;
    }

    public FileBrowser withTitleColor(String titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public FileBrowser withBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public FileBrowser withBackIcon(int backIcon) {
        this.backIcon = backIcon;
        return this;
    }

    public FileBrowser withDeleteMode(boolean isDeleteMode){
        this.deleteMode = isDeleteMode;
        return this;
    }

    public FileBrowser withShowSearch(boolean isShowSearch){
        this.showSearch = isShowSearch;
        return this;
    }

    public FileBrowser withDeteteText(String deleteText){
        this.deleteText = deleteText;
        return this;
    }

    public FileBrowser withIconStyle(int iconStyle){
        this.iconStyle = iconStyle;
        return this;
    }

    public FileBrowser withFileTypes(String[] fileTypes){
        this.fileTypes = fileTypes;
        return this;
    }

    public FileBrowser withNotFoundFiles(String notFoundFiles){
        this.notFoundFiles = notFoundFiles;
        return this;
    }

    public FileBrowser withDefaultFiles(String[] defaultFiles){
        this.defaultFiles = defaultFiles;
        return this;
    }

    public FileBrowser withDefaultPath(String defaultPath){
        this.defaultPath = defaultPath;
        return this;
    }

    /**
     * Throws RuntimeException when no host is set. When several hosts are set, the activity wins
     * over the fragment, which wins over the AndroidX fragment. initIntent uses the same order, so
     * the Intent's context and the launching host are always the same.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void start() {

        if(activity == null && fragment == null && v4SupportFragment == null) {
            throw new RuntimeException("You must pass Activity or Fragment by withActivity or withFragment or withSupportFragment method");
        }

        Intent intent = initIntent();
        intent.putExtras(getBundle());

        if (activity != null) {
            activity.startActivity(intent);
        } else if(fragment != null) {
            fragment.startActivity(intent);
        } else {
            v4SupportFragment.startActivity(intent);
        }

    }

    /**
     * Fragment hosts supply their activity as the Intent's context.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private Intent initIntent() {
        Intent intent;
        if (activity != null) {
            intent = new Intent(activity, FileBrowserActivity.class);
        } else if(fragment != null) {
            intent = new Intent(fragment.getActivity(), FileBrowserActivity.class);
        } else {
            intent = new Intent(v4SupportFragment.getActivity(), FileBrowserActivity.class);
        }
        return intent;
    }

    /**
     * All options go into one ParamEntity stored under the key "KEY_FILE_PICKER_PARAM", so reading
     * them back needs that exact key.
     */
    @NonNull
    private Bundle getBundle() {
        ParamEntity paramEntity = new ParamEntity();
        paramEntity.setTitle(title);
        paramEntity.setTitleColor(titleColor);
        paramEntity.setBackgroundColor(backgroundColor);
        paramEntity.setBackIcon(backIcon);
        paramEntity.setShowSearch(showSearch);
        paramEntity.setDeleteMode(deleteMode);
        paramEntity.setDeleteText(deleteText);
        paramEntity.setIconStyle(iconStyle);
        paramEntity.setFileTypes(fileTypes);
        paramEntity.setNotFoundFiles(notFoundFiles);
        paramEntity.setDefaultFiles(defaultFiles);
        paramEntity.setDefaultPath(defaultPath);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_FILE_PICKER_PARAM", paramEntity);
        return bundle;
    }

}
