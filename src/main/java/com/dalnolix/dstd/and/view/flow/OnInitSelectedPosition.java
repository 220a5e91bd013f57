package com.dalnolix.dstd.and.view.flow;

/** 
 * 设置默认选中的位置
 */  
public interface OnInitSelectedPosition {  

    /**
     * Returns true when the tag at this position should start out selected.
     */
    boolean isSelectedPosition(int position);  
}
