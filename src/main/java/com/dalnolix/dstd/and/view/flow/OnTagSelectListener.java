package com.dalnolix.dstd.and.view.flow;

import java.util.List;

/** 
 * 监听用户(点击)改变已选择的tag时的事件 
 */  
public interface OnTagSelectListener {  

    /** 
     * 监听点击TagItem的事件 
     *  
     * @param parent 
     * @param positions 
     */  
    void onItemSelect(FlowTagLayout parent, List<Integer> positions);  
}
