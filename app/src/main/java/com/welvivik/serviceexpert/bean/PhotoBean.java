/*
 * Describes one cell of a multi-type list: getItemType hands the type field to a
 * BaseRecyclerViewAdapterHelper multi-item adapter, which picks the cell layout by that value.
 */
package com.welvivik.serviceexpert.bean;

import androidx.annotation.DrawableRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PhotoBean implements MultiItemEntity {
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_PLACEHOLDER = 2;
    public static final int PHOTO_VIDEO=3;

    private int type;
    @DrawableRes
    private int addPic;
    private String photoPath;

    /**
     * Placeholder form: stores a drawable resource id and leaves photoPath null.
     */
    public PhotoBean(int type, @DrawableRes int addPic) {
        this.type = type;
        this.addPic = addPic;
    }

    /**
     * Path form: stores the file path and leaves addPic at 0.
     */
    public PhotoBean(int type, String photoPath) {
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

    /**
     * Returns type unchanged, so a later setType call also changes the value the adapter reads for
     * this item.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
