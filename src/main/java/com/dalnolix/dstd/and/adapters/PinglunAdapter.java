/*
 * Lists comments in rows that slide open to reveal a side menu, and sends like and report actions
 * to the server. setData supplies the comments. Each bind fills the name, time, text, like count
 * and like icon, loads the avatar, and wires taps on the like icon, the report button and the
 * comment text. A like tap posts to upComment or downComment, with the direction carried in the
 * sign of the id stored on the icon; a reply with code 200 flips the entry locally and redraws.
 * Each row's MyScrollView reports to this adapter, which keeps the open menu in mMenu and closes
 * it when another row is touched or the text is tapped.
 */
package com.dalnolix.dstd.and.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.OperationModel;
import com.dalnolix.dstd.and.model.PinglunModel;
import com.dalnolix.dstd.and.view.CircleImageView;
import com.dalnolix.dstd.and.view.MyScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class PinglunAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MyScrollView.IonSlidingButtonListener {
    private List<PinglunModel.ListEntity> mList;
    private Context mContext;

    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    private int mCurPos;
    /**
     * The row whose menu is open, or null when none is; menuIsOpen only tests this field.
     */
    private MyScrollView mMenu = null;

    public PinglunAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<PinglunModel.ListEntity> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_pinglun_item,
                parent, false);
        RecyclerView.ViewHolder holder = new ItemViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The size check makes positions past the end of the list bind nothing.
        if (mList != null && mList.size() > position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final PinglunModel.ListEntity le = mList.get(position);
            // Sets the content area to the full screen width on every bind, so the content alone
            // fills the visible row.
            viewHolder.contentLayout.getLayoutParams().width = (int) UtilitiesHelper.getScreenWidth(mContext);
            // Null or out-of-range fields clear the recycled view's previous text.
            if (le.getUsername() != null) {
                viewHolder.zhuozeName.setText(le.getUsername());
            } else {
                viewHolder.zhuozeName.setText("");
            }
            if (le.getCreateTime() > 0) {
                viewHolder.pinglunTime.setText(UtilitiesHelper.getTimedes(le.getCreateTime()));
            } else {
                viewHolder.pinglunTime.setText("");
            }
            if (le.getText() != null) {
                viewHolder.pinglunContent.setText(le.getText());
            } else {
                viewHolder.pinglunContent.setText("");
            }

            // A negative count leaves the row's previous count text in place.
            if (le.getUps() > -1) {
                viewHolder.dianzanNum.setText(String.valueOf(le.getUps()));
            }

            // A negative id marks a comment the user has not liked yet
            long cid = le.getCommentId();
            if (le.getHasUps()) {
                viewHolder.isZan.setBackgroundResource(R.drawable.zan_selected);
            } else {
                viewHolder.isZan.setBackgroundResource(R.drawable.zan_normal);
                // The sign tells the like handler which way to go. An unliked comment with id 42
                // is tagged -42, so a tap sends upComment for 42; a liked one keeps 42, so a tap
                // sends downComment.
                cid = cid * (-1);
            }

            // Without an avatar path the recycled image is not reloaded.
            if (le.getAvatar() != null) {
                String imgurl = UtilitiesHelper.mUrl + le.getAvatar();
                ImageLoader.getInstance().displayImage(imgurl, viewHolder.headImage);
            }

            viewHolder.isZan.setTag(cid);
            viewHolder.isZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // le is the entry captured at this bind, and the reply handler updates that
                    // same object.
                    upDateZan((Long) view.getTag(), le);
                }
            });

            viewHolder.jubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reporting uses the unsigned id, not the signed tag.
                    showNormalDialog(le.getCommentId());
                }
            });

            viewHolder.pinglunContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the comment text only closes an open menu; with no menu open it does
                    // nothing.
                    if (menuIsOpen()) {
                        closeMenu();
                    }
                }
            });

        }
    }

    /**
     * Asks for confirmation first. Only the positive button sends the report; the negative button
     * just dismisses the dialog.
     */
    private void showNormalDialog(final long cid) {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(mContext);
        normalDialog.setMessage("确认要举报该用户吗?");
        normalDialog.setPositiveButton("举报",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        juBao(cid);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * Posts a JSON body built by string concatenation, carrying the user id, guestbook type "2"
     * and the comment id. A toast reports success only for code "200"; errors and other codes show
     * the failure text, and a null response shows nothing.
     */
    private void juBao(long commendId) {
        OkHttpUtils.postString().url(UtilitiesHelper.mUrl + "/ws/addGuestbook.json")
                .content("{\"userId\":\"" + AppContext.userID + "\",\"guestbookTypeId\":\"" + "2" + "\",\"commentId\":\"" + commendId + "\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "举报失败，请稍候再试。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            OperationModel model = JSON.parseObject(response, OperationModel.class);
                            if (model.getCode().compareTo("200") == 0) {
                                Toast.makeText(mContext, "我们已接到您的举报，将尽快处理。", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "举报失败，请稍候再试。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    /**
     * Decodes the signed id: a negative id means like, so it is made positive and sent to
     * upComment; otherwise it goes to downComment. With -42, upComment receives 42.
     */
    private void upDateZan(long commendId, final PinglunModel.ListEntity le) {
        String zurl = "/ws/downComment.json";
        if (commendId < 0) {
            commendId = commendId * (-1);
            zurl = "/ws/upComment.json";
        }
        OkHttpUtils.postString().url(UtilitiesHelper.mUrl + zurl)
                .content("{\"userId\":\"" + AppContext.userID + "\",\"commentId\":\"" + commendId + "\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            OperationModel model = JSON.parseObject(response, OperationModel.class);
                            if (model.getCode().compareTo("200") == 0) {
                                Toast.makeText(mContext, "成功", Toast.LENGTH_SHORT).show();
                                // On success the local entry is flipped and its count moved by
                                // one, then the list is redrawn without reloading from the server.
                                // le is the entry bound to the tapped row, even if the list was
                                // refreshed while the reply was on its way.
                                if (le.getHasUps()) {
                                    le.setHasUps(false);
                                    le.setUps(le.getUps() - 1);
                                } else {
                                    le.setHasUps(true);
                                    le.setUps(le.getUps() + 1);
                                }

                                // Redraws every row, which re-reads getHasUps and re-signs the
                                // tag, so the next tap on the same row goes the other way.
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Called by a row's MyScrollView when its menu opens; it becomes the single remembered
        // open menu.
        mMenu = (MyScrollView) view;
    }

    @Override
    public void onDownOrMove(MyScrollView myScrollView) {
        // Touching a row other than the open one closes the open menu first, so at most one menu
        // stays open.
        if (menuIsOpen()) {
            if (mMenu != myScrollView) {
                closeMenu();
            }
        }
    }

    /**
     * Expects a menu to be open, because mMenu is dereferenced without a check; both callers here
     * test menuIsOpen first.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView headImage;
        TextView zhuozeID;
        TextView zhuozeName;
        TextView pinglunTime;
        TextView pinglunContent;
        TextView dianzanNum;
        ImageView isZan;
        LinearLayout contentLayout;
        TextView jubao;

        public ItemViewHolder(View itemView) {
            super(itemView);
            headImage = (CircleImageView) itemView.findViewById(R.id.activity_pinglun_headimg);
            zhuozeName = (TextView) itemView.findViewById(R.id.activity_pinglun_zuoche_name);
            pinglunTime = (TextView) itemView.findViewById(R.id.activity_pinglun_zuoche_time);
            pinglunContent = (TextView) itemView.findViewById(R.id.activity_pinglun_zuoche_content);
            dianzanNum = (TextView) itemView.findViewById(R.id.activity_pinglun_zannum);
            isZan = (ImageView) itemView.findViewById(R.id.activity_pinglun_zanimg);

            contentLayout = (LinearLayout) itemView.findViewById(R.id.activity_pinglun_item_contetnlayout);
            jubao = (TextView) itemView.findViewById(R.id.activity_pinglun_item_jubao);

            ((MyScrollView) itemView).setSlidingButtonListener(PinglunAdapter.this);
        }
    }

    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }
}
