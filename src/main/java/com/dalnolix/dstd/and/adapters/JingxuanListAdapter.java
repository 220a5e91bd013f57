/*
 * Shows selected topics as a plain list, one row per entry with a cover image and a title. setData
 * stores the list, getItemCount follows its size, and onBindViewHolder fills the row at the same
 * index. Tapping a cover reads the index stored in the image tag and opens WenzhangActivity with
 * that entry's contentId.
 */
package com.dalnolix.dstd.and.adapters;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.WenzhangActivity;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.TopicListModel;

import java.util.List;

public class JingxuanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private List<TopicListModel.ListEntity> mSelectedList;

    public JingxuanListAdapter(Activity context) {
        mContext = context;
    }

    public void setData(List<TopicListModel.ListEntity> list) {
        mSelectedList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_jingxuanlist_item,
                parent, false);
        RecyclerView.ViewHolder holder = new ItemViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // getItemCount already gives 0 rows for a null list, so in the normal flow a non-empty
        // list reaches this bind.
        if (mSelectedList != null) {

            ItemViewHolder sviewHolder = (ItemViewHolder) holder;
            if (mSelectedList.size() > 0) {
                // The cover path is relative, so UtilitiesHelper.mUrl is prefixed before the URI
                // is parsed.
                AppContext.setImg(sviewHolder.title_image, Uri.parse(UtilitiesHelper.mUrl + mSelectedList.get(position).getTitleImg()));
                // The index tag lets the click handler find whichever entry the recycled row
                // currently shows.
                sviewHolder.title_image.setTag(position);
                sviewHolder.title_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bd = new Bundle();
                        // The tag was stored as a boxed Integer, so this cast unboxes it before
                        // the lookup.
                        bd.putString("contentId", String.valueOf(mSelectedList.get((int) view.getTag()).getContentId()));
                        UtilitiesHelper.TransActivity(mContext, WenzhangActivity.class, bd);
                    }
                });
                sviewHolder.title.setText(mSelectedList.get(position).getTitle());
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return mSelectedList == null ? 0 : mSelectedList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView title_image;
        TextView title;


        public ItemViewHolder(View itemView) {
            super(itemView);
            title_image = (SimpleDraweeView) itemView.findViewById(R.id.activity_jingxuanlist_item_titleimg);
            title = (TextView) itemView.findViewById(R.id.activity_jingxuanlist_item_title);
        }
    }
}
