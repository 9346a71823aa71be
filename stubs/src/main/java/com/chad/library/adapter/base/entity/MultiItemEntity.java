// Stand-in for BaseRecyclerViewAdapterHelper v2's MultiItemEntity (the v2 library is not served).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
