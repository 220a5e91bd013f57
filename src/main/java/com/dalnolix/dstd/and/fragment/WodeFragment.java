/*
 * Shows the user's profile page: the name, the avatar and links to other screens. onResume either
 * shows a logged-out placeholder or calls loadUserInfo, which fetches the user from findMe.json,
 * hands it to AppContext.setCurrentUser and fills the views from AppContext.mUser. Tapping the
 * name swaps the label for an EditText, and when that box loses focus its text is copied back and
 * updateUserName posts it to updateUser.json. Tapping the avatar opens a dialog to pick or take a
 * photo. The result is cropped to 150x150, shown, saved by saveBitmap to jjzg/tmp.jpg on external
 * storage and uploaded, after which loadUserInfo runs again. The fragment shares state with the
 * rest of the app through AppContext's static userID, mToken and mUser, where a userID of "-1"
 * means nobody is logged in.
 */
package com.dalnolix.dstd.and.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.ContactUsActivity;
import com.dalnolix.dstd.and.activity.LoginActivity;
import com.dalnolix.dstd.and.activity.WodePinglunActivity;
import com.dalnolix.dstd.and.activity.WodeShezhiActivity;
import com.dalnolix.dstd.and.activity.WodeShoucangActivity;
import com.dalnolix.dstd.and.activity.WodeXiaoxiActivity;
import com.dalnolix.dstd.and.activity.YijianActivity;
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

/**
 * One listener serves every tappable view, and onClick tells them apart by view id.
 */
public class WodeFragment extends Fragment implements View.OnClickListener{

    /**
     * Root layout. Touching it moves focus here, which takes focus away from the name edit box and
     * so starts the save path in its focus listener.
     */
    private LinearLayout mLL;
    CircleImageView mHeadimg;
    TextView mShezhi;
    TextView mPinglun;
    TextView mYiJian;
    TextView mLianXi;
    private TextView mUsername;
    private ImageView mUsernameImg;
    private EditText mUsernameEdit;
    private RelativeLayout mshoucangRL;
    private RelativeLayout mxiaoxiRL;
    TextView mShoucang;
    TextView mXiaoxi;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("wode","onCreateView");

        // With a null parent, the layout_ attributes on the XML root are not applied against
        // container.
        View view = inflater.inflate(R.layout.fragment_wode,null);

        mLL = (LinearLayout)view.findViewById(R.id.fragment_wode_ll);
        // Returning false lets the touch carry on to child views. Requesting focus on the layout
        // is what makes mUsernameEdit lose focus when the user taps outside it.
        mLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLL.setFocusable(true);
                mLL.setFocusableInTouchMode(true);
                mLL.requestFocus();
                return false;
            }
        });
        mHeadimg = (CircleImageView)view.findViewById(R.id.fragment_wode_headImg);
        mHeadimg.setOnClickListener(this);

        mShezhi = (TextView) view.findViewById(R.id.fragment_wode_shezhi);
        mShezhi.setOnClickListener(this);

        mPinglun = (TextView)view.findViewById(R.id.fragment_wode_wodepinglun);
        mPinglun.setOnClickListener(this);

        mYiJian = (TextView)view.findViewById(R.id.fragment_wode_yijianfankui);
        mYiJian.setOnClickListener(this);

        mLianXi = (TextView)view.findViewById(R.id.fragment_wode_lianxiwomen);
        mLianXi.setOnClickListener(this);

        mUsername = (TextView)view.findViewById(R.id.fragment_wode_username);
        mUsername.setOnClickListener(this);

        mUsernameImg = (ImageView)view.findViewById(R.id.fragment_wode_usernameimg);
        mUsernameImg.setOnClickListener(this);

        mUsernameEdit = (EditText)view.findViewById(R.id.fragment_wode_usernameedit);
        mUsernameEdit.setOnClickListener(this);

        mshoucangRL = (RelativeLayout) view.findViewById(R.id.fragment_wode_wodeshoucang_rl);
        mshoucangRL.setOnClickListener(this);

        mxiaoxiRL = (RelativeLayout) view.findViewById(R.id.fragment_wode_wodexiaoxi_rl);
        mxiaoxiRL.setOnClickListener(this);

        // 编辑框获取焦点，延迟显示虚拟键盘
        // 编辑框失去焦点，显示用户名，隐藏编辑框，隐藏虚拟键盘，上传数据

        mUsernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus only schedules the keyboard. All saving happens in the lose-focus
                // branch.
                if(hasFocus){
                    Log.i("wode","has focuse");

                    // 延迟0.9s后显示虚拟键盘
                    mUsernameEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager)mUsernameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(mUsernameEdit, 0);
                        }
                    }, 900);
                }else {
                    Log.i("wode","lose focus");

                    // 修改用户名，并上传
                    mUsername.setVisibility(View.VISIBLE);
                    mUsernameImg.setVisibility(View.VISIBLE);
                    // The label takes the new text at once. If the request fails or the server
                    // rejects the name, the callbacks in updateUserName put back
                    // AppContext.mUser's name.
                    mUsername.setText(mUsernameEdit.getText());
                    // INVISIBLE keeps the box's text, and updateUserName reads the new name from
                    // mUsernameEdit, not from mUsername.
                    mUsernameEdit.setVisibility(View.INVISIBLE);
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mUsernameEdit.getWindowToken(), 0);
                    // Runs on every loss of focus, so leaving the box without changing anything
                    // still sends a request.
                    updateUserName();
                }
            }
        });

        return view;
    }

    /**
     * Does nothing when AppContext.mUser is null. It sends the whole profile: id, token, avatar,
     * comment and gender are copied from mUser, with a null avatar or comment sent as an empty
     * string. Only the username comes from the edit box. That value goes through
     * JSON.toJSONString, so it arrives quoted with quotes and backslashes escaped; for example,
     * a"b becomes "a\"b".
     */
    private void updateUserName() {

        if(AppContext.mUser != null) {
                // 用户名经过JSON转义后发送
                OkHttpUtils
                        .postString()
                        .url(UtilitiesHelper.mUrl + "/ws/updateUser.json")
                        .content("{\"userId\":\"" + AppContext.mUser.getId()
                                + "\",\"token\":\"" + AppContext.mUser.getToken()
                                + "\",\"avatar\":\"" + (AppContext.mUser.getAvatar() == null ? "" : AppContext.mUser.getAvatar())
                                + "\",\"comment\":\"" + (AppContext.mUser.getComment() == null ? "" : AppContext.mUser.getComment())
                                + "\",\"gender\":\"" + AppContext.mUser.getGender()
                                + "\",\"username\":" + JSON.toJSONString(mUsernameEdit.getText().toString()) + "}")
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On a network error the label goes back to the stored name, so it
                                // never shows a name the server did not accept.
                                Log.i("error  ", e.toString());
                                mUsername.setText(AppContext.mUser.getUsername());
                                Toast.makeText(mUsername.getContext(), "修改姓名失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                // A reply containing "mobilePhone" is taken as the full updated
                                // user and replaces AppContext.mUser. Any other reply is read as
                                // an OperationModel status.
                                if (response != null) {
                                    if (response.contains("mobilePhone")) {
                                        AppContext.mUser = JSON.parseObject(response, UserModel.class);
                                        Toast.makeText(mUsername.getContext(), "修改姓名成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        OperationModel om = JSON.parseObject(response, OperationModel.class);
                                        mUsername.setText(AppContext.mUser.getUsername());
                                        // A code of "700" gets the toast saying the name already
                                        // exists. Every other code gets the generic failure toast.
                                        if (om.getCode().compareTo("700") == 0) {
                                            Toast.makeText(mUsername.getContext(), "用户名已存在", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mUsername.getContext(), "修改姓名失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });
            }
    }

    /**
     * Runs on every return to the fragment, for example after LoginActivity closes, so the profile
     * is fetched again each time. If the user is logged in but mToken is null, nothing is loaded
     * and the views keep their last state.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("wode fragment  ", AppContext.userID);
        if(AppContext.userID.compareTo("-1") == 0)
        {
            mUsername.setText("登录后可评论");
            mHeadimg.setImageResource(R.drawable.user);
        }
        else
            if(AppContext.mToken != null)
            {
                 loadUserInfo();
            }
    }

    /**
     * Posts userID and mToken to findMe.json. A reply that contains "\"id\"" is treated as a user
     * record and passed whole to AppContext.setCurrentUser, and the views are then filled from
     * AppContext.mUser.
     */
    private void loadUserInfo() {
        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl+"/ws/findMe.json")
                .content("{\"userId\":\""+AppContext.userID+"\",\"token\":\""+AppContext.mToken+"\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("error  ",e.toString());
                        Toast.makeText(mUsername.getContext(), "获取用户数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            if (response.contains("\"id\"")) {
                                AppContext appContext = ((AppContext) mUsername.getContext().getApplicationContext());
                                appContext.setCurrentUser(response);
                                // When a username is present, the label is shown and the edit box
                                // hidden, which also ends any edit mode left open.
                                if(AppContext.mUser.getUsername() != null) {
                                    mUsername.setText(AppContext.mUser.getUsername());
                                    mUsername.setVisibility(View.VISIBLE);
                                    mUsernameImg.setVisibility(View.VISIBLE);
                                    mUsernameEdit.setVisibility(View.INVISIBLE);
                                }
                                if(AppContext.mUser.getAvatar() != null)
                                {
                                        // The avatar is a path appended to the server base URL,
                                        // and ImageLoader loads it straight into the circular
                                        // header image.
                                        String imgurl = UtilitiesHelper.mUrl + AppContext.mUser.getAvatar();
                                        ImageLoader.getInstance().displayImage(imgurl , mHeadimg);
                                }
                            } else {
                                OperationModel om = JSON.parseObject(response, OperationModel.class);
                                if (om.getCode().compareTo("403") == 0) {

                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_wode_headImg:

                // Only the avatar checks login through UtilitiesHelper.isLogin. The other
                // login-only items compare userID with "-1" directly.
                if (UtilitiesHelper.isLogin(getActivity())) {
                    showChoosePicDialog();
                } else {
                    UtilitiesHelper.TransActivity(getActivity(), LoginActivity.class, null);
                }

                break;

            // The name and its icon both enter edit mode, which is allowed only when logged in.
            // The box is seeded with the label's current text. Focus is not requested here; it
            // comes when the user taps the box.
            case R.id.fragment_wode_usernameimg:
            case R.id.fragment_wode_username:
                if (AppContext.userID.compareTo("-1") == 0) {
                    UtilitiesHelper.TransActivity(getActivity(), LoginActivity.class, null);
                } else {
                    mUsername.setVisibility(View.INVISIBLE);
                    mUsernameImg.setVisibility(View.INVISIBLE);
                    mUsernameEdit.setText(mUsername.getText());
                    mUsernameEdit.setVisibility(View.VISIBLE);
                }
                 break;

            case R.id.fragment_wode_wodeshoucang_rl:
                if (AppContext.userID.compareTo("-1") == 0) {
                    UtilitiesHelper.TransActivity(getActivity(), LoginActivity.class, null);
                } else {
                    UtilitiesHelper.TransActivity(getActivity(), WodeShoucangActivity.class, null);
                }
                break;
            case R.id.fragment_wode_wodexiaoxi_rl:
                if (AppContext.userID.compareTo("-1") == 0) {
                    UtilitiesHelper.TransActivity(getActivity(), LoginActivity.class, null);
                } else {
                    UtilitiesHelper.TransActivity(getActivity(), WodeXiaoxiActivity.class, null);
                }
                break;
            case R.id.fragment_wode_wodepinglun:
                if (AppContext.userID.compareTo("-1") == 0) {
                    UtilitiesHelper.TransActivity(getActivity(), LoginActivity.class, null);
                } else {
                    UtilitiesHelper.TransActivity(getActivity(), WodePinglunActivity.class, null);
                }
                break;
            // Feedback, settings and contact screens open whether or not the user is logged in.
            case R.id.fragment_wode_yijianfankui:
                UtilitiesHelper.TransActivity(getActivity(), YijianActivity.class, null);
                break;
            case R.id.fragment_wode_shezhi:
                UtilitiesHelper.TransActivity(getActivity(), WodeShezhiActivity.class, null);
                break;
            case R.id.fragment_wode_lianxiwomen:
                UtilitiesHelper. TransActivity(getActivity(), ContactUsActivity.class, null);
                break;
            default:
                break;
        }
    }
    /* 设置头像的请求码 */
    protected static final int CHOOSE_PICTURE = 0;
    /**
     * These request codes are also the dialog item indexes that showChoosePicDialog switches on.
     */
    protected static final int TAKE_PICTURE = 1;
    private static final int CROP_SMALL_PICTURE = 2;
    /**
     * Static, so it outlives this fragment instance. It first holds the camera output file, and
     * startPhotoZoom then replaces it with whatever image is being cropped.
     */
    protected static Uri tempUri;

    protected void showChoosePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("设置头像");
        // Order matters: index 0 must stay the album (CHOOSE_PICTURE) and index 1 the camera
        // (TAKE_PICTURE), because switch(which) compares the item index with those codes.
        String[] items = { "选择本地照片", "拍照" };
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case CHOOSE_PICTURE: // 选择本地照片

                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent,
                                CHOOSE_PICTURE);
                        break;

                    case TAKE_PICTURE: // 拍照

                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 创建一个file，用来存储拍照后的照片
                        tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                        // With EXTRA_OUTPUT set, the camera writes to image.jpg in the external
                        // storage root. That is why onActivityResult crops tempUri rather than
                        // reading the returned Intent.
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos flow in a chain: album or camera, then crop, then setImageToView. A cancelled
        // step at any point ends the chain quietly.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    startPhotoZoom(tempUri); // 开始对图片进行剪裁处理
                    break;
                case CHOOSE_PICTURE:
                    // The album returns the chosen image's content URI in data.
                    startPhotoZoom(data.getData()); // 开始对图片进行剪裁处理
                    break;
                case CROP_SMALL_PICTURE:
                    if (data != null) {
                        setImageToView(data); // 让刚才选择裁剪得到的图片显示在界面上
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks a crop activity for a square (aspect 1:1) 150x150 result. Because return-data is true,
     * the cropped bitmap comes back inside the result extras under "data", which is where
     * setImageToView reads it.
     */
    protected void startPhotoZoom(Uri uri) {
        tempUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * 显示并上传裁剪之后的图片数据
     * @param picdata
     */
    protected void setImageToView(Intent picdata) {
        // With no extras, nothing is shown or uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // The new avatar is shown before the upload starts, so it stays on screen even if the
            // upload fails, until loadUserInfo runs again.
            mHeadimg.setImageBitmap(photo);
            uploadPic(photo);
        }
    }
    // 采用OkHttp上传头像
    private void uploadPic(Bitmap bitmap)
    {
        // Skipped entirely when userID is "-1". The bitmap must first be written to disk, because
        // the multipart upload reads a file, not the bitmap.
        if (AppContext.userID.compareTo("-1") != 0) {

        // Bitmap保存为本地图片
        if (!saveBitmap(bitmap)) {
            Toast.makeText(getActivity(), "上传头像失败，请重试。", Toast.LENGTH_SHORT).show();
            return;
        }
        // This path must match the one saveBitmap writes: the jjzg folder plus tmp.jpg. Change
        // both together.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/jjzg/tmp.jpg");
        // The user id goes in the query string, and the image is sent as multipart part "file"
        // named person.jpg.
        String url = UtilitiesHelper.mUrl + "/updateAvatar.jspx?userId=" + AppContext.userID;
            try {
                OkHttpUtils
                        .post()
                        .addFile("file", "person.jpg", file)
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.i("upload error", "");
                                Toast.makeText(mUsername.getContext(), "上传头像失败，请重试。", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("upload success", response);
                                // On success the profile is fetched again, so AppContext.mUser and
                                // the header pick up the avatar path the server now holds.
                                loadUserInfo();
                                Toast.makeText(mUsername.getContext(), "上传头像成功！", Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(getActivity(), "上传头像失败，请重试。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates the jjzg folder under external storage if needed, deletes any old tmp.jpg and writes
     * the bitmap as JPEG at quality 90. Returns true only when the write and close finish. A
     * FileNotFoundException, including one caused by a folder that could not be made, or an
     * IOException returns false, which uploadPic turns into a failure toast.
     */
    public boolean saveBitmap(Bitmap bm) {
        String fn = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jjzg/";
        File dir = new File(fn);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        fn = fn + "tmp.jpg";
        File file = new File(fn);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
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
