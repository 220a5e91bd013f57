/*
 * Places children left to right and starts a new line when the next one would pass the right
 * padding edge. Measuring and layout apply the same wrap rule, so the measured height matches the
 * lines that are laid out. Children come from a ListAdapter: setAdapter registers an observer, and
 * each data change discards every child and inflates new ones, each with a click listener that
 * reports the item's position.
 */
package com.dalnolix.dstd.and.view.flow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 流式标签布局：子控件从左到右排列，一行放不下时换到下一行。
 * 每个 adapter 条目生成一个子控件，数据变化时重新生成。
 */
public class FlowTagLayout extends ViewGroup {

    /**
     * 标签不可选中，点击只通知 OnTagClickListener
     */
    public static final int FLOW_TAG_CHECKED_NONE = 0;

    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    private ListAdapter mAdapter;
    /**
     * Kept so the observer can be unregistered from the old adapter when setAdapter swaps
     * adapters; otherwise the old adapter would keep reloading this layout.
     */
    private DataSetObserver mDataSetObserver;
    private OnTagClickListener mOnTagClickListener;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagCheckedMode(int tagMode) {
        mTagCheckMode = tagMode;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /**
     * A null adapter still unregisters the old one, and the reload then leaves no children.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }

                @Override
                public void onInvalidated() {
                    reloadData();
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        reloadData();
    }

    private void reloadData() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // Passing null as convertView means no view is reused, so every reload inflates all
            // items again.
            View child = mAdapter.getView(i, null, this);
            addView(child);
            // This is set after the adapter built the view, so it replaces any click listener the
            // adapter attached; the position is the index captured at reload time.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, v, position);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxLineWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the whole width, with none counted as used, so a
            // single child may be as wide as the line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only when the width is bounded and the line already holds a child, so a child
            // wider than the line sits alone instead of leaving an empty line. Example with a 300
            // px line: widths 120, 120 and 120 give a first line of 240, and the third child
            // starts line two; the result is width 240 plus padding and the sum of both lines'
            // tallest heights.
            if (widthMode != MeasureSpec.UNSPECIFIED && lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // 换行
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge is in this view's own coordinates, so it is compared against left values
        // that start at the left padding.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same test as in onMeasure, expressed with absolute positions; an
            // UNSPECIFIED measure keeps everything on one line there, but layout can still wrap
            // here if the assigned width is narrower.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                // 换行
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside its slot, while the slot itself advances by the
            // width including margins.
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Together with the three generate methods, this makes every child carry
        // MarginLayoutParams, which the casts in onMeasure and onLayout require; children added
        // without params get wrap_content defaults.
        return p instanceof MarginLayoutParams;
    }
}
