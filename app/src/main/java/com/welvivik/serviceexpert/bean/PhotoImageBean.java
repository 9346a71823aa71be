/*
 * Describes one cell of a BaseRecyclerViewAdapterHelper multi-item list that knows two type
 * values; getItemType returns the type field, which the adapter uses to choose the cell layout.
 */
package com.welvivik.serviceexpert.bean;

import androidx.annotation.DrawableRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PhotoImageBean implements MultiItemEntity {
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_PLACEHOLDER = 2;

    private int type;
    @DrawableRes
    private int addPic;
    private String photoPath;

    /**
     * Stores a drawable resource id and leaves photoPath null; type is taken as given, with no
     * check that it equals TYPE_PLACEHOLDER.
     */
    public PhotoImageBean(int type, @DrawableRes int addPic) {
        this.type = type;
        this.addPic = addPic;
    }

    /**
     * Stores a path and leaves addPic at 0; type is again not checked.
     */
    public PhotoImageBean(int type, String photoPath) {
        this.type = type;
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAddPic() {
        return addPic;
    }

    public void setAddPic(int addPic) {
        this.addPic = addPic;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
