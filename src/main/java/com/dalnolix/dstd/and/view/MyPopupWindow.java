/*
 * Builds a share popup from the myshare layout and sends clicks on its three image buttons to one
 * listener given by the caller. That listener tells the buttons apart by the clicked view. The
 * popup spans the full width, is 300 pixels high, takes focus and uses a custom animation style.
 */
package com.dalnolix.dstd.and.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalnolix.dstd.and.R;

public class MyPopupWindow extends PopupWindow {
	
	private View mMenuView;
	private ImageView mWeixin;
	private ImageView mPengyouquan;
	private ImageView mWeibo;
	
	/**
	 * The Activity provides the inflater service used to build the content view.
	 */
	public MyPopupWindow(Activity context,View.OnClickListener itemsOnClick){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a null parent, the root layout params of myshare are not applied, so the window's
		// size comes only from setWidth and setHeight.
		mMenuView = inflater.inflate(R.layout.myshare, null);

		mWeixin = (ImageView) mMenuView.findViewById(R.id.myshare_weixin);
		mWeixin.setOnClickListener(itemsOnClick);

		mPengyouquan = (ImageView) mMenuView.findViewById(R.id.myshare_pengyouquan);
        //设置按钮监听
		mPengyouquan.setOnClickListener(itemsOnClick);

		mWeibo = (ImageView) mMenuView.findViewById(R.id.myshare_weibo);
		mWeibo.setOnClickListener(itemsOnClick);
        //设置PopupWindow的View
		this.setContentView(mMenuView);
        //设置PopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体的高
		this.setHeight(300);
        //设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
        //设置PopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.myanimstyle);
		}

}
