/*
 * Turns any requested page index into that index modulo the page count before handing it to
 * ViewPager.
 */
package com.dalnolix.dstd.and.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 循环翻页的 ViewPager：setCurrentItem 传入超过页数的位置时回到对应的页（位置对页数取余），
 * 所以自动翻页一直 +1 时，最后一页之后又是第一页。
 */
public class CycleViewPager extends ViewPager {

    public CycleViewPager(Context context) {
        super(context);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        PagerAdapter adapter = getAdapter();
        // With no adapter or no pages the modulo would divide by zero, so the index is passed
        // through unchanged.
        if (adapter == null || adapter.getCount() == 0) {
            super.setCurrentItem(item);
            return;
        }
        // With 3 pages, item 4 becomes 1 and scrolls smoothly, while item 3 becomes 0 and jumps.
        int count = adapter.getCount();
        // 向后翻一页时平滑滚动；绕回第一页时直接跳过去，不倒着滚过所有页
        super.setCurrentItem(item % count, item % count != 0);
    }
}
