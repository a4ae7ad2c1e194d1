/*
 * Callback that a list calls when more items should be loaded.
 */
package com.prilavo.adapter;

public interface OnLoadMoreListener {
    void onLoadMore();
}
