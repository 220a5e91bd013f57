package com.dalnolix.dstd.and.view.flow;

import android.view.View;

/** 
 * 监听用户(点击)改变已选择的tag时的事件 
 */  
public interface OnTagClickListener {  


    /** 
     * 监听点击TagItem的事件 
     *  
     * @param parent 
     * @param view 
     * @param position 
     */  
    void onItemClick(FlowTagLayout parent, View view, int position);  
}
