/*
 * Submission form: after checking that the mail and content fields are non-empty, it posts them
 * with AppContext.userID to addGuestbook.json with guestbookTypeId 3 and commentId 0. A reply
 * whose code is "200" shows a toast and closes the screen; any other code or a request error shows
 * a failure toast and keeps the form for another try.
 */
package com.dalnolix.dstd.and.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * 我要投稿Activity
 */

public class WoyaotougaoActivity extends BaseActivity implements View.OnClickListener
{

    private ImageButton mBack;

    private TextView mTougao;

    private EditText mMail;
    private EditText mContent;

    /**
     * Inside the StringCallback this means the callback, not the activity, so toasts there use
     * this field.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woyaotougao);

        mBack = (ImageButton) findViewById(R.id.activity_woyaotougao_backbtn);
        mBack.setOnClickListener(this);

        mTougao = (TextView) findViewById(R.id.activity_woyaotougao_tougao);
        mTougao.setOnClickListener(this);

        mMail = (EditText) findViewById(R.id.activity_woyaotougao_mail);
        mContent = (EditText) findViewById(R.id.activity_woyaotougao_content);

        mContext = this;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_woyaotougao_backbtn:
                finish();
                break;
            case R.id.activity_woyaotougao_tougao:
                tougao();
                break;
        }
    }

    private void tougao()
    {
        // Each empty field stops submission with its own toast before any request; whitespace-only
        // text passes.
        if (mMail.getText().length() == 0)
        {
            Toast.makeText(this, "请输入邮件地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mContent.getText().length() == 0)
        {
            Toast.makeText(this, "请输入投稿内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // 转义投稿内容，使其能放入JSON字符串
        String escapedContent = mContent.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
        // The mail goes through JSON.toJSONString, which quotes and escapes it; the content uses
        // escapedContent, where backslashes are escaped before quotes so the backslashes added for
        // quotes are not doubled, e.g. a"b becomes a\"b.
        OkHttpUtils.postString().url(UtilitiesHelper.mUrl + "/ws/addGuestbook.json").content("{\"userId\":\"" + AppContext
                .userID + "\",\"guestbookTypeId\":\"3\",\"commentId\":\"0\",\"email\":" + JSON.toJSONString(mMail.getText().toString())
                + ",\"content\":\"" + escapedContent + "\"}").mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                Toast.makeText(mContext, "投稿失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id)
            {
                // A null body does nothing: no toast, and the form stays open.
                if (response != null)
                {
                    OperationModel operationModel = JSON.parseObject(response, OperationModel.class);

                    // getCode is compared as a string, so only exactly "200" counts as success.
                    if (operationModel.getCode().compareTo("200") == 0)
                    {
                        Toast.makeText(mContext, "投稿成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else
                    {
                        Toast.makeText(mContext, "投稿失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
