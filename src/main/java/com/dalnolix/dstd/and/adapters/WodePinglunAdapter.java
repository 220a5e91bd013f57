/*
 * Turns a list of the user's comments into RecyclerView rows. setData hands over the list and
 * setEdit switches the mode; the caller notifies the adapter after either call. The mode flag is
 * read in two places: when a row is bound, to show its marker, and when a row is tapped, to decide
 * whether to open the article.
 */
package com.dalnolix.dstd.and.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.WenzhangActivity;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.WodePinglunModel;

import java.util.List;

/**
 * The user's own comments: text, time and the commented article's title. In edit mode every row
 * shows its marker and taps do nothing; otherwise a tap opens the article by its contentId.
 */
public class WodePinglunAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    /**
     * Null until setData is called; getItemCount then reports zero rows, so nothing is bound
     * before data arrives.
     */
    private List<WodePinglunModel.ListEntity> mList;
    /**
     * The tap listener reads this field when the tap happens, so a tap right after setEdit already
     * follows the new mode, even before the rows are bound again.
     */
    private boolean mIsEdit;

    public WodePinglunAdapter(Activity c) {
        mContext = c;
        mIsEdit = false;
    }

    /**
     * The adapter keeps the caller's list itself, so later changes to that list show once the
     * adapter is notified.
     */
    public void setData(List<WodePinglunModel.ListEntity> list) {
        mList = list;
    }

    /**
     * Takes effect when the rows are bound again, so callers notify afterwards.
     */
    public void setEdit(boolean flag) {
        mIsEdit = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wodepinglun, parent, false);
        RecyclerView.ViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        WodePinglunModel.ListEntity le = mList.get(position);
        viewHolder.text.setText(le.getText());
        viewHolder.time.setText(UtilitiesHelper.getTimedes(le.getCreateTime()));
        viewHolder.title.setText(le.getTitle());
        // INVISIBLE rather than GONE keeps the row layout the same in both modes.
        viewHolder.editImg.setVisibility(mIsEdit ? View.VISIBLE : View.INVISIBLE);
        // A holder is reused for other positions, so each bind writes the current position here.
        // For example, a holder rebound from row 3 to row 7 gets tag 7, and a tap then opens row
        // 7's article.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsEdit) {
                    return;
                }
                Bundle bd = new Bundle();
                // The article id travels as a string extra, so contentId 42 is sent as "42".
                bd.putString("contentId", String.valueOf(mList.get((Integer) view.getTag()).getContentId()));
                UtilitiesHelper.TransActivity(mContext, WenzhangActivity.class, bd);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        TextView time;
        TextView title;
        ImageView editImg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_wodepinglun_text);
            time = (TextView) itemView.findViewById(R.id.item_wodepinglun_time);
            title = (TextView) itemView.findViewById(R.id.item_wodepinglun_title);
            editImg = (ImageView) itemView.findViewById(R.id.item_wodepinglun_edit);
        }
    }
}
