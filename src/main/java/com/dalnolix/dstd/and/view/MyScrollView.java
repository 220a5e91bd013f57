/*
 * Turns a horizontal scroll view into a swipe-to-reveal row. On every layout it takes the width of
 * the row's last child as the menu width, and on release it snaps either fully open or back to 0.
 * A listener hears every press and drag before the row handles it, and hears when the menu opens.
 */
package com.dalnolix.dstd.and.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 评论条目的根布局：一个横向滚动的行，内容在前，菜单按钮（举报）在行尾。
 * 向左滑过菜单宽度的一半松手就展开菜单，否则收回；closeMenu() 收回菜单。
 */
public class MyScrollView extends HorizontalScrollView {

    private IonSlidingButtonListener mListener;
    /**
     * Zero until the first layout; while it is 0, a release always snaps closed.
     */
    private int mMenuWidth;

    public MyScrollView(Context context) {
        super(context);
        init();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 菜单宽度取行里最后一个子控件（菜单按钮）的宽度
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) getChildAt(0);
            if (row.getChildCount() > 0) {
                mMenuWidth = row.getChildAt(row.getChildCount() - 1).getWidth();
            }
        }
        // A changed layout resets the scroll, so a resized or rebound row starts with its menu
        // closed.
        if (changed) {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // This is sent from dispatch, before any child consumes the event, so the listener hears
        // it even when a child handles the touch.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && mListener != null) {
            mListener.onDownOrMove(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The base class handles the release first; the snap below then replaces that scroll
            // with its own, and the event counts as consumed.
            super.onTouchEvent(ev);
            changeScrollx();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 松手后根据滑出的距离决定展开还是收回菜单
     */
    private void changeScrollx() {
        // Half the menu width is the threshold: with a 200 px menu, a release at scrollX 100 opens
        // the menu and one at 99 closes it.
        if (mMenuWidth > 0 && getScrollX() >= mMenuWidth / 2) {
            smoothScrollTo(mMenuWidth, 0);
            if (mListener != null) {
                mListener.onMenuIsOpen(this);
            }
        } else {
            smoothScrollTo(0, 0);
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(MyScrollView myScrollView);
    }
}
