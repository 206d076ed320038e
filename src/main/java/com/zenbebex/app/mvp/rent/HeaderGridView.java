package com.zenbebex.app.mvp.rent;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView whose first row is one full-width header view. The header row takes the first
 * numColumns positions (numColumns must be a fixed count), so item i of the adapter is at position
 * i + numColumns; the header cells cannot be clicked. addHeaderView must come before setAdapter.
 */
public class HeaderGridView extends GridView {
    // Set from setNumColumns, which GridView's constructor calls (so no initializer here).
    private int columns;
    private FrameLayout headerContainer;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = numColumns;
        super.setNumColumns(numColumns);
    }

    public void addHeaderView(View v) {
        headerContainer = new FrameLayout(getContext()) {
            // Spans the whole row: the cell's width times the columns, plus the spacing between them.
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int cellWidth = MeasureSpec.getSize(widthMeasureSpec);
                int rowWidth = cellWidth * columns + getHorizontalSpacing() * (columns - 1);
                super.onMeasure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        headerContainer.addView(v);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(headerContainer == null || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    /**
     * The items after one header row: the header at position 0, empty cells of the header's height
     * after it.
     */
    private class HeaderAdapter implements ListAdapter {
        private final ListAdapter items;

        HeaderAdapter(ListAdapter items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return columns + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < columns ? null : items.getItem(position - columns);
        }

        @Override
        public long getItemId(int position) {
            return position < columns ? -1 : items.getItemId(position - columns);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) return headerContainer;
            if (position < columns) {
                return new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerContainer.getMeasuredHeight());
                    }
                };
            }
            return items.getView(position - columns, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            return position < columns ? IGNORE_ITEM_VIEW_TYPE : items.getItemViewType(position - columns);
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return items.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= columns && items.isEnabled(position - columns);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            items.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            items.unregisterDataSetObserver(observer);
        }
    }
}
