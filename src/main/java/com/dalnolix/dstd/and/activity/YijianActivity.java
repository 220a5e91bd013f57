/*
 * Feedback form that posts the content with AppContext.userID to addGuestbook.json using
 * guestbookTypeId 1 and commentId 0. A reply with code "200" shows a toast and closes the screen;
 * another code or a failed request shows a failure toast and leaves the text in place.
 */
package com.dalnolix.dstd.and.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.OperationModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

public class YijianActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView mBack;

    private TextView mTijiao;

    private EditText mContent;

    /**
     * Held for the callbacks, where this means the StringCallback rather than the activity.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijianfankui);

        mBack = (ImageView) findViewById(R.id.activity_yijianfankui_backbtn);
        mBack.setOnClickListener(this);

        mTijiao = (TextView) findViewById(R.id.activity_yijianfankui_tijiaotv);
        mTijiao.setOnClickListener(this);

        mContent = (EditText) findViewById(R.id.activity_yijianfankui_content);
        // mContent also gets this listener, but onClick has no case for its id, so taps on it fall
        // through the switch.
        mContent.setOnClickListener(this);

        mContext = this;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_yijianfankui_backbtn:
                finish();
                break;
            case R.id.activity_yijianfankui_tijiaotv:
                tijiao();
                break;
        }
    }

    private void tijiao()
    {
        // mContent.length() is its text length; empty text stops with a toast before any request,
        // whitespace-only text does not.
        if (mContent.length() == 0)
        {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // 转义反馈内容，使其能放入JSON字符串
        String escapedContent = mContent.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
        // escapedContent escapes backslashes first, then quotes and newlines, so a line break
        // becomes \n inside the JSON string and a"b becomes a\"b.
        OkHttpUtils.postString().url(UtilitiesHelper.mUrl + "/ws/addGuestbook.json").content("{\"userId\":\"" + AppContext
                .userID + "\",\"guestbookTypeId\":\"1\",\"commentId\":\"0\",\"content\":\"" + escapedContent + "\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback
                ()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        // A null body neither toasts nor finishes.
                        if (response != null)
                        {
                            OperationModel operationModel = JSON.parseObject(response, OperationModel.class);

                            // Success needs the code string to equal "200" exactly; finish follows
                            // the toast, so the screen closes only on success.
                            if (operationModel.getCode().compareTo("200") == 0)
                            {
                                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else
                            {
                                Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
