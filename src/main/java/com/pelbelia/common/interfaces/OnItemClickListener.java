package com.pelbelia.common.interfaces;

/**
 * Click on a list item: the item's bean and its adapter position.
 */
public interface OnItemClickListener<T> {
    /**
     * bean is the clicked item, and position is its place in the adapter.
     */
    void onItemClick(T bean, int position);
}
