/*
 * Profile screen that shows the signed-in user's name and avatar from the shared AppContext user,
 * edits the name in place and posts it to the server, and replaces the avatar by picking or
 * photographing an image, cropping it and uploading it. Name editing swaps visibility between the
 * label/icon pair and an EditText, and the EditText losing focus swaps back and calls
 * updateUserName. The avatar flow chains three startActivityForResult requests (pick or capture,
 * then crop, then read the cropped bitmap) through the static tempUri, and ends in saveBitmap
 * writing a temporary JPEG that uploadPic posts. Several taps check AppContext.userID against "-1"
 * and open the login screen instead.
 */
package com.dalnolix.dstd.and.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.OperationModel;
import com.dalnolix.dstd.and.model.UserModel;
import com.dalnolix.dstd.and.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;

public class WodeActivity extends BaseActivity implements  View.OnClickListener{

    private Context mContext;

    /**
     * Root layout that takes focus when touched, pulling focus off the name EditText so its
     * focus-loss handler commits the edit.
     */
    private LinearLayout mLL;

    CircleImageView mHeadimg;
    TextView mShezhi;
    TextView mPinglun;
    TextView mTougao;
    TextView mXiaoxi;
    TextView mShoucang;

    private RelativeLayout mshoucangRL;
    private RelativeLayout mxiaoxiRL;

    private ImageButton mBack;
    private TextView mUsername;
    /**
     * Visible only while the name is being edited; losing focus is what saves the new name.
     */
    private EditText mUsernameEdit;
    private ImageView mUsernameImg;

    /* 头像名称 */
    private static final String IMAGE_FILE_NAME = "image.jpg";
    /* 请求码 */
    protected static final int CHOOSE_PICTURE = 0;
    /**
     * The dialog passes the tapped item's index straight through as the request code, so
     * CHOOSE_PICTURE and TAKE_PICTURE must equal the positions of their entries in the dialog's
     * items array.
     */
    protected static final int TAKE_PICTURE = 1;
    private static final int CROP_SMALL_PICTURE = 2;

    /**
     * Holds the camera output location and then the image being cropped; the TAKE_PICTURE result
     * is read from here rather than from the returned intent.
     */
    protected static Uri tempUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode);
        mLL = (LinearLayout)findViewById(R.id.activity_wode_ll);
        // Making the layout focusable and requesting focus is what takes focus from the EditText;
        // returning false leaves the touch unconsumed for other handling.
        mLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLL.setFocusable(true);
                mLL.setFocusableInTouchMode(true);
                mLL.requestFocus();
                return false;
            }
        });
        mContext = this;
        mHeadimg=(CircleImageView)findViewById(R.id.activity_wode_headImg);
        mHeadimg.setOnClickListener(this);
        mShezhi=(TextView)findViewById(R.id.activity_wode_shezhi);
        mShezhi.setOnClickListener(this);
        mPinglun=(TextView)findViewById(R.id.activity_wode_wodepinglun);
        mPinglun.setOnClickListener(this);
        mTougao=(TextView)findViewById(R.id.activity_wode_woyaotougao);
        mTougao.setOnClickListener(this);
        mBack=(ImageButton) findViewById(R.id.activity_wode_backbtn);
        mBack.setOnClickListener(this);

        mUsername=(TextView)findViewById(R.id.activity_wode_username);
        mUsername.setOnClickListener(this);

        mUsernameImg=(ImageView)findViewById(R.id.activity_wode_usernameimg);
        mUsernameImg.setOnClickListener(this);
        mUsernameEdit=(EditText)findViewById(R.id.activity_wode_usernameedit);
        mUsernameEdit.setOnClickListener(this);

        mshoucangRL=(RelativeLayout)findViewById(R.id.activity_wode_wodeshoucang_rl);
        mshoucangRL.setOnClickListener(this);
        mxiaoxiRL=(RelativeLayout)findViewById(R.id.activity_wode_wodexiaoxi_rl);
        mxiaoxiRL.setOnClickListener(this);

        mUsernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Log.i("wode","has focuse");
                    // The soft keyboard is shown 900 ms after the field gains focus, not at once.
                    mUsernameEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager =(InputMethodManager) mUsernameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(mUsernameEdit, 0);
                        }
                    }, 900);
                }else {
                    // The label shows the new name before the server answers; updateUserName puts
                    // the stored name back if the request errors or is refused.
                    Log.i("wode","lose focus");
                    mUsername.setVisibility(View.VISIBLE);
                    mUsernameImg.setVisibility(View.VISIBLE);
                    mUsername.setText(mUsernameEdit.getText());
                    mUsernameEdit.setVisibility(View.INVISIBLE);
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mUsernameEdit.getWindowToken(), 0);
                    updateUserName();
                }
            }
        });
    }

    /**
     * Does nothing when AppContext.mUser is null. Sends the whole profile with only username taken
     * from the EditText; a null avatar or comment is sent as an empty string, and the ordered
     * JSONObject keeps the keys in insertion order.
     */
    private void updateUserName() {
        if(AppContext.mUser!=null){
            JSONObject body = new JSONObject(true);
            // userId, token and gender go through String.valueOf, so the server receives them as
            // strings.
            body.put("userId", String.valueOf(AppContext.mUser.getId()));
            body.put("token", String.valueOf(AppContext.mUser.getToken()));
            body.put("avatar", AppContext.mUser.getAvatar() == null ? "" : AppContext.mUser.getAvatar());
            body.put("comment", AppContext.mUser.getComment() == null ? "" : AppContext.mUser.getComment());
            body.put("gender", String.valueOf(AppContext.mUser.getGender()));
            body.put("username", mUsernameEdit.getText().toString());
            OkHttpUtils
                    .postString()
                    .url(UtilitiesHelper.mUrl + "/ws/updateUser.json")
                    .content(body.toJSONString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.i("error  ",e.toString());
                            // On a network error the label reverts to the name held in
                            // AppContext.mUser, which was not changed.
                            mUsername.setText(AppContext.mUser.getUsername());
                            Toast.makeText(mContext,"修改姓名失败",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // A null response changes nothing, so the label keeps the edited text.
                            if(response!=null ){
                                // A body containing "mobilePhone" is taken as the updated user
                                // record and replaces AppContext.mUser; any other body is read as
                                // an OperationModel, where code "700" means the name is already
                                // taken.
                                if(response.contains("mobilePhone")){
                                    AppContext.mUser= JSON.parseObject(response,UserModel.class);
                                    Toast.makeText(mContext,"修改姓名成功",Toast.LENGTH_SHORT).show();
                                }else {
                                    OperationModel model=JSON.parseObject(response,OperationModel.class);
                                    mUsername.setText(AppContext.mUser.getUsername());
                                    if(model.getCode().compareTo("700")==0)
                                    Toast.makeText(mContext,"用户名已存在",Toast.LENGTH_SHORT).show();
                                    else Toast.makeText(mContext,"修改姓名失败",Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    });
        }
    }

    /**
     * Runs each time the screen comes back, so a login or profile change made elsewhere shows
     * here. userID "-1" gets the placeholder text and default avatar; when userID is set but mUser
     * is null the views are left as they were.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(AppContext.userID.compareTo("-1")==0){
            mUsername.setText("登录后可评论");
            mHeadimg.setImageResource(R.drawable.user);
        }else if(AppContext.mUser!=null) {
            // Also leaves edit mode, hiding the EditText and showing the label and icon again.
            if(AppContext.mUser.getUsername()!=null){
                mUsername.setText(AppContext.mUser.getUsername());
                mUsername.setVisibility(View.VISIBLE);
                mUsernameImg.setVisibility(View.VISIBLE);
                mUsernameEdit.setVisibility(View.INVISIBLE);
            }
            if(AppContext.mUser.getAvatar()!=null){
                // The avatar path is appended to mUrl with no separator added, so one of the two
                // must supply the slash.
                String imgurl= UtilitiesHelper.mUrl+AppContext.mUser.getAvatar();
                ImageLoader.getInstance().displayImage(imgurl,mHeadimg);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_wode_backbtn:
                finish();
                break;
            // Favourites, messages, comments and the name check userID against "-1"; contribute
            // and settings open without a check, and the head image uses UtilitiesHelper.isLogin
            // instead.
            case R.id.activity_wode_wodeshoucang_rl:
                if(AppContext.userID.compareTo("-1")==0)
                    UtilitiesHelper.TransActivity(this,LoginActivity.class,null);
                else UtilitiesHelper.TransActivity(this,WodeShoucangActivity.class,null);
                break;
            case R.id.activity_wode_wodexiaoxi_rl:
                if(AppContext.userID.compareTo("-1")==0)
                    UtilitiesHelper.TransActivity(this,LoginActivity.class,null);
                else  UtilitiesHelper.TransActivity(this,WodeXiaoxiActivity.class,null);
                break;
            case R.id.activity_wode_wodepinglun:
                if(AppContext.userID.compareTo("-1")==0)
                    UtilitiesHelper.TransActivity(this,LoginActivity.class,null);
                else UtilitiesHelper.TransActivity(this,WodePinglunActivity.class,null);
                break;
            case R.id.activity_wode_woyaotougao:
                UtilitiesHelper.TransActivity(this,WoyaotougaoActivity.class,null);
                break;
            case R.id.activity_wode_shezhi:
                UtilitiesHelper.TransActivity(this,WodeShezhiActivity.class,null);
                break;
            case R.id.activity_wode_headImg:
                if(UtilitiesHelper.isLogin(this))showChoosePicDialog();
                else UtilitiesHelper.TransActivity(this,LoginActivity.class,null);
                break;
            // Enters edit mode by seeding the EditText with the label's text; focus is not
            // requested, so the keyboard appears only once the user taps the field.
            case R.id.activity_wode_username:
            case R.id.activity_wode_usernameimg:
                if(AppContext.userID.compareTo("-1")==0)
                    UtilitiesHelper.TransActivity(this,LoginActivity.class,null);
                else {
                    mUsername.setVisibility(View.INVISIBLE);
                    mUsernameImg.setVisibility(View.INVISIBLE);
                    mUsernameEdit.setText(mUsername.getText());
                    mUsernameEdit.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 显示选择对话框
     */
    protected void showChoosePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置头像");
        String[] items = {"选择本地照片", "拍照" };
        builder.setNegativeButton("取消", null);
        // which is 0 for the gallery entry and 1 for the camera entry, matching CHOOSE_PICTURE and
        // TAKE_PICTURE.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case CHOOSE_PICTURE:
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        break;
                    case TAKE_PICTURE:
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo is written to image.jpg at the external storage root,
                        // replacing any earlier capture.
                        tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
                        // 将拍照所得的相片保存到SD卡根目录
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancel, ends the flow with no change.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    startPhotoZoom(tempUri);
                    break;
                case CHOOSE_PICTURE:
                    // The gallery returns the chosen image's URI in the result intent, which is
                    // then cropped.
                    startPhotoZoom(data.getData());
                    break;
                case CROP_SMALL_PICTURE:
                    // The cropped image arrives inside the result intent, so a null intent is
                    // skipped.
                    if (data != null) {
                        setImageToView(data);
                    }
                    break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    protected void startPhotoZoom(Uri uri) {
        // tempUri is overwritten with the source being cropped, whichever request supplied it.
        tempUri=uri;
        // Asks for a square crop scaled to 150 by 150 pixels; return-data true makes the crop
        // activity put the bitmap itself in the result's "data" extra, which setImageToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    protected void setImageToView(Intent picdata) {
        // With no extras nothing is shown or uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // The new avatar is displayed before the upload, so it stays on screen even if the
            // upload fails.
            mHeadimg.setImageBitmap(photo);
            uploadPic(photo);
        }
    }

    /**
     * Runs only when userID is not "-1". The bitmap is first written to disk by saveBitmap, then
     * sent as a multipart field named "file" with file name "person.jpg", and the user id goes in
     * the query string.
     */
    private void uploadPic(Bitmap bitmap) {
        if (AppContext.userID.compareTo("-1")!=0 ) {
            if (!saveBitmap(bitmap)) {
                Toast.makeText(mContext,"上传头像失败，请重试。",Toast.LENGTH_SHORT).show();
                return;
            }
            // Must match the path saveBitmap writes to.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/jjzg/tmp.jpg");
            String url=UtilitiesHelper.mUrl+"/updateAvatar.jspx?userId="+AppContext.userID;
            try {
                OkHttpUtils.post()//
                        .addFile("file", "person.jpg",file)//
                        .url(url)//
                        .build()//
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.i("upload error","");
                                Toast.makeText(mContext,"上传头像失败，请重试。",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Any response body is reported as success; its content is not
                                // checked.
                                Log.i("upload success",response);
                                Toast.makeText(mContext,"上传头像成功！",Toast.LENGTH_SHORT).show();
                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(mContext,"上传头像失败，请重试。",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the bitmap to tmp.jpg in a jjzg folder on external storage, creating the folder if
     * needed and deleting any earlier file, as a JPEG at quality 90. Returns true once the stream
     * is flushed and closed, and false when opening or writing throws.
     */
    public boolean saveBitmap(Bitmap bm) {
        String fn= Environment.getExternalStorageDirectory().getAbsolutePath()+"/jjzg/";
        File dir=new File(fn);
        if(!dir.exists())dir.mkdirs();
        fn+="tmp.jpg";
        File file = new File(fn);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
