/*
 * From IntegralTaskAdapter, pos is the position at click time and may be RecyclerView.NO_POSITION
 * (-1).
 */
package com.lormevio.accounting.listener;

public interface OnItemClickListener<T> {
    void onItemClick(T item, int pos);
}
