// Stand-in for MaterialRefreshLayout's listener (not served by any registry): told when the
// user pulls to refresh or reaches the end of the content with load-more on.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
