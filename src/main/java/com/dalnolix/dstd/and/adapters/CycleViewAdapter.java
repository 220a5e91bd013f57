/*
 * Supplies a ViewPager with one page per image URL string. Each page is inflated from a layout and
 * its image is loaded through AppContext.setImg. Until setData stores a list, getCount reports 0.
 * A page is added to the container when created and removed when destroyed, and the page view
 * itself is the key object the pager tracks.
 */
package com.dalnolix.dstd.and.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;

import java.util.List;

public class CycleViewAdapter extends PagerAdapter {
    private List<String> imgList;
    private Context mContext;

    public CycleViewAdapter(Context context){
        mContext=context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the inflated page view as its key.
        return view==object;
    }

    public void setData(List<String> list){
        imgList=list;
    }

    @Override
    public int getCount() {
        // A null list gives no pages rather than throwing.
        return imgList==null?0:imgList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View vc=LayoutInflater.from(mContext).inflate(R.layout.fragment_faxian_cycleview,null,false);
        SimpleDraweeView v=(SimpleDraweeView) vc.findViewById(R.id.my_image_view);
        AppContext.setImg(v, Uri.parse(imgList.get(position)));
        container.addView(vc);
        return vc;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
