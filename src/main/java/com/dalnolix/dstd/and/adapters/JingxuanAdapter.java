/*
 * Builds a list whose row 0 is a header and whose later rows are search results shifted down by
 * one. The header shows the first selected topic and a ViewPager over all selected topics.
 * getItemViewType picks the header type for position 0 and the result type for every other
 * position, and onCreateViewHolder inflates the matching layout. The two lists are set separately
 * through setSelectedList and setData, so either may still be null when rows are bound. A tap on
 * the header image opens JingxuanListActivity, and a tap on a result image opens WenzhangActivity
 * with that result's contentId.
 */
package com.dalnolix.dstd.and.adapters;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.JingxuanListActivity;
import com.dalnolix.dstd.and.activity.WenzhangActivity;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.SearchResultModel;
import com.dalnolix.dstd.and.model.TopicListModel;

import java.util.List;

public class JingxuanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int TYPE_SELECTED = 1;
    private final int TYPE_SEARCH = 2;

    private Activity mContext;
    /**
     * Feeds only the header: entry 0 supplies its cover and title, and the whole list backs its
     * pager.
     */
    private List<TopicListModel.ListEntity> mSelectedList;
    /**
     * Search results; row n shows entry n - 1 because row 0 is the header.
     */
    private List<SearchResultModel.ListEntity> mList;

    public JingxuanAdapter(Activity context) {
        mContext = context;
    }

    public void setSelectedList(List<TopicListModel.ListEntity> list) {
        mSelectedList = list;
    }

    public void setData(List<SearchResultModel.ListEntity> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_SEARCH) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_jingxuan_listitem,
                    parent, false);
            holder = new ItemViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_jingxuan_selecteditem,
                    parent, false);
            holder = new SelectedViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // While the search list is null only the header is bound; it is then the only row.
        if (mList != null || position == 0) {

            // Result rows index with position - 1, so row 3 shows mList.get(2).
            if (position > 0) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                AppContext.setImg(viewHolder.jing_image, Uri.parse(UtilitiesHelper.mUrl + mList.get(position - 1).getTitleImg()));
                viewHolder.title.setText(mList.get(position - 1).getTitle());

                // Stores the list index rather than the row position, so the handler can index
                // mList directly.
                viewHolder.jing_image.setTag(position - 1);
                viewHolder.jing_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bd = new Bundle();
                        // The tag was stored as a boxed Integer, so this cast unboxes it.
                        bd.putString("contentId", String.valueOf(mList.get((int) view.getTag()).getContentId()));
                        UtilitiesHelper.TransActivity(mContext, WenzhangActivity.class, bd);
                    }
                });
            } else {

                SelectedViewHolder sviewHolder = (SelectedViewHolder) holder;
                // If the selected list is missing or empty, the header's views and listener are
                // left as they were.
                if (mSelectedList != null && mSelectedList.size() > 0) {
                    AppContext.setImg(sviewHolder.selected_image, Uri.parse(UtilitiesHelper.mUrl + mSelectedList.get(0).getCoverImg()));
                    sviewHolder.titleTxt.setText(mSelectedList.get(0).getTitle());

                    sviewHolder.selected_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UtilitiesHelper.TransActivity(mContext, JingxuanListActivity.class, null);
                        }
                    });

                    // A new pager adapter is made on each header bind, and it holds this adapter's
                    // list reference.
                    SelectedCyclerViewAdapter adp = new SelectedCyclerViewAdapter(mContext);
                    adp.setData(mSelectedList);
                    sviewHolder.cycleViewPager.setAdapter(adp);
                    // A header rebound off-window (search list first, selected list later) makes
                    // its pages only on the next measure, which this asks for.
                    sviewHolder.cycleViewPager.requestLayout();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SELECTED : TYPE_SEARCH;
    }

    @Override
    public int getItemCount() {
        // With neither list set there are no rows. Otherwise the header is always counted: no
        // search list gives 1 row, and 5 results give 6.
        if (mList == null && mSelectedList == null) {
            return 0;
        }
        return mList == null ? 1 : mList.size() + 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView jing_image;
        TextView title;


        public ItemViewHolder(View itemView) {
            super(itemView);
            jing_image = (SimpleDraweeView) itemView.findViewById(R.id.jingxuan_listitem_img);
            title = (TextView) itemView.findViewById(R.id.jingxuan_listitem_title);
        }
    }

    class SelectedViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView selected_image;
        TextView titleTxt;
        ViewPager cycleViewPager;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            selected_image = (SimpleDraweeView) itemView.findViewById(R.id.jingxuan_selected_mainImg);
            titleTxt = (TextView) itemView.findViewById(R.id.jingxuan_selected_titleTxt);
            cycleViewPager = (ViewPager) itemView.findViewById(R.id.jingxuan_selected_cycleviewpager);

        }
    }
}
