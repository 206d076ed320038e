// Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview), written for this app:
// a support RecyclerView that reports a pull-down at the top and the last row coming into view. Like the
// library, it puts its refresh header (here an empty row) before the adapter's rows, so the rows' layout
// and adapter positions in the RecyclerView are one ahead of the adapter's own positions.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;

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
    private Adapter adapter;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the adapter's rows after the refresh header; getAdapter() gives the adapter back. */
    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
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
                downAtTop = onTop();
                break;
            case MotionEvent.ACTION_UP:
                // Before super, so the end-of-scroll check below already sees the refresh.
                float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (downAtTop && onTop() && event.getY() - downY > pullDistance) {
                    refresh();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** At the top while the refresh header row is laid out. */
    private boolean onTop() {
        return getChildCount() > 0 && getChildAdapterPosition(getChildAt(0)) == 0;
    }

    /** Called on every scroll and after a layout that changes the visible rows. */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!loadingMoreEnabled || noMore || loadingMore || refreshing || loadingListener == null
                || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // The last row is at adapter.getItemCount(), one ahead because of the header.
        View lastChild = getChildAt(getChildCount() - 1);
        if (getChildAdapterPosition(lastChild) == adapter.getItemCount()) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    /** Row 0 is the refresh header (an empty row); row i + 1 is the adapter's row i. */
    private static class HeaderAdapter extends Adapter<ViewHolder> {
        private static final int HEADER = Integer.MIN_VALUE;
        private final Adapter<ViewHolder> rows;

        @SuppressWarnings("unchecked")
        HeaderAdapter(Adapter rows) {
            this.rows = rows;
            rows.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + 1, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? HEADER : rows.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == HEADER) {
                return new ViewHolder(new View(parent.getContext())) {
                };
            }
            return rows.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0) {
                rows.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position > 0) {
                rows.onBindViewHolder(holder, position - 1, payloads);
            }
        }
    }

    /** The object getDefaultRefreshHeaderView returns; its header row stays empty. */
    public static class RefreshHeader {
        /** The header row shows nothing, so no refresh time is shown either way. */
        public void setRefreshTimeVisible(boolean visible) {
        }
    }
}
