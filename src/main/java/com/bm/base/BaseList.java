/*
 * Paged list data object. Pages start at 1; refresh resets to page 1 and loadMore moves on one
 * page, then both call loadData.
 */
package com.bm.base;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页列表数据对象：refresh() 从第 1 页重新加载，loadMore() 加载下一页。
 */
public abstract class BaseList extends BaseObject {

    private int currentPage = 1;
    private int pageSize = 10;

    public abstract void clear();

    public abstract JSONObject getObjectAtIndex(int index);

    public abstract JSONArray getList();

    @Override
    public void refresh() {
        currentPage = 1;
        loadData();
    }

    public void loadMore() {
        // The page is incremented before loading, so from page 1 loadMore fetches page 2.
        currentPage++;
        loadData();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }
}
