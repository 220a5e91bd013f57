/*
 * Fills a RecyclerView with a user's collected items, which are all articles or all activities
 * according to the type given with the list. Type 70 yields view type 1, an article row. Every
 * other type yields view type 2, an activity row, but rows are bound only for 70 and 73. While
 * edit mode is on, each row shows a delete icon. The icon opens a confirm dialog whose positive
 * button calls delShoucangWenzhang. That method posts an un-collect request and, only on a "200"
 * reply, removes the item from the shared list and redraws everything. setData and setEdit store
 * values without notifying, so changes appear on the next rebind.
 */
package com.dalnolix.dstd.and.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.HuodongXiangqingActivity;
import com.dalnolix.dstd.and.activity.WenzhangActivity;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.OperationModel;
import com.dalnolix.dstd.and.model.ShoucangModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class ShoucangAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, build dialogs, show toasts and start the detail activities.
     */
    private Activity mContext;
    /**
     * Shared with the network callback in delShoucangWenzhang, which removes entries from it on
     * success.
     */
    private List<ShoucangModel.ListEntity> mList;
    /**
     * One type for the whole list, so every row uses the same layout.
     */
    private int mShoucangType;
    /**
     * Read only while binding, so toggling it shows or hides delete icons only for rows bound
     * afterwards.
     */
    private boolean mIsEdit;

    public ShoucangAdapter(Activity c) {
        mContext = c;
        mIsEdit = false;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same value, because the type belongs to the list rather than
        // to each item.
        return mShoucangType == 70 ? 1 : 2;
    }

    public void setData(List<ShoucangModel.ListEntity> lists, int type) {
        mList = lists;
        mShoucangType = type;
    }

    public void setEdit(boolean flag) {
        mIsEdit = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only 1 or 2, so one of the two branches below always assigns the
        // holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_shoucang_wenzhang_item, parent, false);
            holder = new WenzhangItemViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_shoucang_huodong_item, parent, false);
            holder = new HuodongItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Captured at bind time. The delete dialog removes the item this row showed when it was
        // last bound, wherever it sits in the list when the server answers.
        final ShoucangModel.ListEntity mitem = mList.get(position);
        // The cast holds because view type 1, the article holder, is chosen exactly when the type
        // is 70.
        if (mShoucangType == 70) {
            WenzhangItemViewHolder viewHolder = (WenzhangItemViewHolder) holder;
            AppContext.setImg(viewHolder.titleimage, Uri.parse(UtilitiesHelper.mUrl + mList.get(position).getTitleImg()));
            viewHolder.title.setText(mList.get(position).getTitle());
            // Clicks read the tagged index back and look it up in mList at click time to open the
            // article screen.
            viewHolder.titleimage.setTag(position);
            viewHolder.titleimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bd = new Bundle();
                    bd.putString("contentId", String.valueOf(mList.get((int)view.getTag()).getContentId()));
                    UtilitiesHelper.TransActivity(mContext, WenzhangActivity.class, bd);
                }
            });
            // When edit mode is off, INVISIBLE hides the icon but keeps its space in the row
            // layout.
            if (mIsEdit) {
                viewHolder.delImg.setVisibility(View.VISIBLE);
                viewHolder.delImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("确认取消收藏?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Deletes the captured item rather than re-reading the position,
                                // so a list that has shifted since binding still loses the right
                                // entry.
                                delShoucangWenzhang(mitem);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });

            } else {
                // Only the visibility changes here; the click listener from an earlier edit-mode
                // bind stays on the hidden view.
                viewHolder.delImg.setVisibility(View.INVISIBLE);
            }
        } else if (mShoucangType == 73) {
            HuodongItemViewHolder viewHolder = (HuodongItemViewHolder) holder;
            AppContext.setImg(viewHolder.titleImg, Uri.parse(UtilitiesHelper.mUrl + mList.get(position).getTitleImg()));
            viewHolder.huodongTitle.setText(mList.get(position).getTitle());
            viewHolder.canjiarenshu.setText("已参加: " + mList.get(position).getEntriesCount() + "人");
            // Dates are treated as epoch milliseconds, since they are compared directly with
            // System.currentTimeMillis() below.
            long endDate = Long.valueOf(mList.get(position).getEndDate());
            long startDate = Long.valueOf(mList.get(position).getStartDate());
            // Whole days left, counted from the start or from now if the activity has begun,
            // truncated and never below 0. For example, 2.5 days (216000000 ms) left gives 2.
            long days = Math.max(0, endDate - Math.max(startDate, System.currentTimeMillis())) / (1000 * 60 * 60 * 24);
            viewHolder.shengyutianshu.setText("剩余 " + String.valueOf(days) + "天");
            viewHolder.titleImg.setTag(position);
            viewHolder.titleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bd = new Bundle();
                    bd.putString("contentId", String.valueOf(mList.get((int)view.getTag()).getContentId()));
                    UtilitiesHelper.TransActivity(mContext, HuodongXiangqingActivity.class, bd);
                }
            });
            // The share is truncated to a whole percent. For example, 30 of 120 entrants gives 25.
            // A total of 0 makes the float division give Infinity (cast to Integer.MAX_VALUE) or
            // NaN (cast to 0).
            int totaPerson = Integer.valueOf(mList.get(position).getTotalCount());
            int per = (int) (Integer.valueOf(mList.get(position).getEntriesCount()) * 1.0f / totaPerson * 100f);
            viewHolder.perNum.setText(String.valueOf(per) + "%");
            // The marker's left margin puts its centre at the entrants' share of the bar width,
            // measured from totalImg's left edge. With a screen width of 1080, the bar is 1060; 30
            // of 120 gives a centre of 265, and a 40 px marker starts at 245. Results below 0 are
            // clamped so the marker never starts left of the bar.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.perImg.getLayoutParams();
            // This is the declared layout width, so it is meaningful only when the layout sets a
            // fixed size.
            int perimgWidth  = viewHolder.perImg.getLayoutParams().width;
            float totalWidth = UtilitiesHelper.getScreenWidth(mContext)-20;
            float halfper = perimgWidth*1.f/2;
            float centerPer = Integer.valueOf(mList.get(position).getEntriesCount())*1.f *totalWidth/ totaPerson;
            halfper = centerPer-halfper;
            if(halfper < 0) {
                halfper = 0f;
            }
            // getLeft reflects the last layout pass of this recycled row.
            int perleft = viewHolder.totalImg.getLeft() + (int) halfper;
            lp.setMargins(perleft, 0, 0, 0);
            viewHolder.perImg.setLayoutParams(lp);
            // Both views receive the same LayoutParams object, so the percentage text gets the
            // same left margin as the marker.
            viewHolder.perNum.setLayoutParams(lp);
            if (mIsEdit) {
                // Same confirm-then-delete flow as the article branch, also deleting the item
                // captured at bind time.
                viewHolder.delImg.setVisibility(View.VISIBLE);
                viewHolder.delImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("确认取消收藏?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                delShoucangWenzhang(mitem);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            } else {
                viewHolder.delImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends an un-collect request (operate "0") for the item. The local list changes only
     * after the server answers with code "200".
     */
    public void delShoucangWenzhang(final ShoucangModel.ListEntity item) {
        // The id is sent as a string inside the JSON body below.
        String contentId = String.valueOf(item.getContentId());
        Log.i("del shoucang", contentId.toString());
        String operate = "0";
        // The body is built by string concatenation as {"contentId":…,"userId":…,"operate":"0"},
        // with every value quoted as a string. userId is read from AppContext.userID when the
        // request is sent.
        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl + "/ws/collect.json")
                .content(
                        "{\"contentId\":\""
                                + contentId
                                + "\",\"userId\":\""
                                + AppContext.userID
                                + "\",\"operate\":\""
                                + operate
                                + "\"}"
                )
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only a toast is shown, and the list is left
                        // unchanged.
                        Toast.makeText(mContext,"取消收藏失败！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null body is ignored, and a code other than "200" leaves the list as
                        // it is, only logging the response.
                        if (response != null) {
                            OperationModel model = JSON.parseObject(response, OperationModel.class);
                            if (model.getCode().compareTo("200") == 0) {
                                Toast.makeText(mContext,"已取消收藏！",Toast.LENGTH_SHORT).show();
                                // The whole list is redrawn so the remaining rows rebind and their
                                // delete handlers get their new items.
                                mList.remove(item);
                                notifyDataSetChanged();

                            }
                            Log.i("response ", response);

                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list, before setData, shows as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the activity row's views, looked up once when the holder is created and reused on
     * every rebind.
     */
    class HuodongItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView titleImg;
        TextView huodongTitle;
        TextView canjiarenshu;
        TextView shengyutianshu;
        ImageView delImg;
        ImageView perImg;
        TextView perNum;
        /**
         * Bar background whose left edge serves as the origin for the marker's margin.
         */
        ImageView totalImg;

        public HuodongItemViewHolder(View itemView) {
            super(itemView);
            titleImg = (SimpleDraweeView) itemView.findViewById(R.id.activity_shoucang_huodong_item_titleimg);
            huodongTitle = (TextView) itemView.findViewById(R.id.activity_shoucang_huodong_item_title);
            canjiarenshu = (TextView) itemView.findViewById(R.id.activity_shoucang_huodong_item_canjiarenshu);
            shengyutianshu = (TextView) itemView.findViewById(R.id.activity_shoucang_huodong_item_shengyutianshu);
            delImg = (ImageView) itemView.findViewById(R.id.activity_shoucang_huodong_item_del);
            perImg = (ImageView) itemView.findViewById(R.id.activity_shoucang_huodong_item_perimg);
            perNum = (TextView) itemView.findViewById(R.id.activity_shoucang_huodong_item_pernum);
            totalImg = (ImageView) itemView.findViewById(R.id.activity_shoucang_huodong_item_totalimg);

        }
    }

    /**
     * Holds the article row's image, title and delete icon, looked up once per holder.
     */
    class WenzhangItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView titleimage;
        TextView title;
        ImageView delImg;

        public WenzhangItemViewHolder(View itemView) {
            super(itemView);
            titleimage = (SimpleDraweeView) itemView.findViewById(R.id.activity_shoucang_item_wenzhang_titleimg);
            title = (TextView) itemView.findViewById(R.id.activity_shoucang_item_wenzhang_title);
            delImg = (ImageView) itemView.findViewById(R.id.activity_shoucang_item_wenzhang_del);
        }
    }

}
