// Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview), written for this app:
// a support RecyclerView that reports a pull-down at the top and the last row coming into view.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far, in dp, a pull-down at the top must travel to start a refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private final RefreshHeader defaultRefreshHeaderView = new RefreshHeader();
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float downY;
    private boolean downAtTop;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    /** The same value as isLoadingMoreEnabled, for the `loadingMoreEnabled` property form. */
    public boolean getLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    /** The stand-in draws no progress indicators; the style is not used. */
    public void setRefreshProgressStyle(int style) {
    }

    /** The stand-in draws no progress indicators; the style is not used. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** The stand-in draws no pull arrow; the drawable is not used. */
    public void setArrowImageView(int resId) {
    }

    public RefreshHeader getDefaultRefreshHeaderView() {
        return defaultRefreshHeaderView;
    }

    /** true ends the load-more state and stops further onLoadMore calls until the next refresh. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    /**
     * What a pull-down at the top calls: starts a refresh unless pull-refresh is off or one is
     * running. A refresh reloads from the first page, so it also ends the no-more state.
     */
    public void refresh() {
        if (!pullRefreshEnabled || refreshing || loadingListener == null) {
            return;
        }
        refreshing = true;
        noMore = false;
        loadingListener.onRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downAtTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                // Before super, so the end-of-scroll check below already sees the refresh.
                float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (downAtTop && !canScrollVertically(-1) && event.getY() - downY > pullDistance) {
                    refresh();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** Called on every scroll and after a layout that changes the visible rows. */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!loadingMoreEnabled || noMore || loadingMore || refreshing || loadingListener == null
                || getAdapter() == null || getChildCount() == 0) {
            return;
        }
        View lastChild = getChildAt(getChildCount() - 1);
        if (getChildAdapterPosition(lastChild) == getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    /** The object getDefaultRefreshHeaderView returns; the stand-in shows no header. */
    public static class RefreshHeader {
        /** There is no header, so no refresh time is shown either way. */
        public void setRefreshTimeVisible(boolean visible) {
        }
    }
}
