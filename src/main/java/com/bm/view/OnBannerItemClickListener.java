/*
 * Passes the position of a clicked banner item to a listener.
 */
package com.bm.view;

public interface OnBannerItemClickListener {
    void onItemClick(int position);
}
