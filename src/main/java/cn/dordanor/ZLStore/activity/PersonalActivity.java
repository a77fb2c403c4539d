/*
 * Shows and edits the signed-in user's profile: avatar, name, sex, birthday and phone. Each resume
 * checks the login token, and a good check either loads the profile (while membername is still
 * null) or, after the user has confirmed saving, runs upLoad. An avatar is picked through a
 * permission check, then the camera or the gallery, then a crop step whose output file becomes
 * imagepath. Pressing back, by title bar or key, calls onBack to compare the widgets with the
 * loaded values and offers a save dialog. Saving first uploads any new avatar as multipart and
 * then sends the modify-info request with the returned file name.
 */
package cn.dordanor.ZLStore.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.UpLoadImgBean;
import cn.dordanor.ZLStore.bean.UserInfoBean;
import cn.dordanor.ZLStore.dialog.CustomDialog;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.UpLoadImgPresenter;
import cn.dordanor.ZLStore.presenter.UserInfoPresenter;
import cn.dordanor.ZLStore.presenter.UserModifyInfoPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.ApiUtil;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.PhotoUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.UserInfoView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;
import cn.dordanor.ZLStore.widget.CircleImageView;
import cn.dordanor.ZLStore.widget.PhotoPopwindow;
import cn.dordanor.ZLStore.widget.SexPopwindow;

import com.blankj.utilcode.util.EncryptUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.feezu.liuli.timeselector.TimeSelector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view for its presenters: profile data comes back through getUserInfoSuccess, token
 * checks through getVerifyLoginTokenSuccess, and BaseBean results through getDataSuccess, where a
 * code of "200" closes the screen.
 */
public class PersonalActivity extends AppCompatActivity implements UserInfoView<UserInfoBean>, BaseView<BaseBean>,VerifyLoginTokenView<BaseBean> {
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    // 照相获取图片
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    // 本地相册交互码
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    // 裁剪后获取图片
    private static final int CODE_RESULT_REQUEST = 0xa2;
    // 修改手机号请求码
    private static final int RequestCode = 1001;
    /**
     * Output size of the crop in pixels, passed with a 1:1 aspect ratio to
     * PhotoUtils.cropImageUri, so the avatar is cropped to a 480 by 480 square.
     */
    private int output_X = 480;
    private int output_Y = 480;
    // 裁剪临时图片
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");


    /**
     * Tappable rows that open the avatar popup, the sex popup, the date picker and the
     * phone-change screen.
     */
    private LinearLayout ll_memberheadimg;
    private LinearLayout ll_membersex;
    private LinearLayout ll_memberbirthday;
    private LinearLayout ll_membertel;

    private CircleImageView civ_memberheadimg;
    private EditText et_membername;
    private TextView tv_membersex;
    private TextView tv_memberbirthday;
    /**
     * The phone is only shown here; it changes through ModifyPhoneActivity and its result in
     * onActivityResult.
     */
    private TextView et_membertel;

    /**
     * Each popup is built with a handler and reports the user's choice as a message code to it.
     */
    private PhotoPopwindow mPhotoPopwindow;
    private SexPopwindow sexPopwindow;

    /**
     * Request codes for the permission dialogs, matched again in onRequestPermissionsResult.
     */
    private final static int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;
    private final static int STORAGE_PERMISSIONS_REQUEST_CODE = 0x04;

    // 裁剪后图片的Uri
    private Uri cropImageUri;
    /**
     * Where the camera writes its photo: a file URI below Android N, a FileProvider content URI
     * from N on. The camera result then reuses it as the crop source.
     */
    private Uri imageUri;
    /**
     * Stays "-1" until a crop result arrives and then becomes "1"; onBack counts any other value
     * as an avatar change.
     */
    private String imagepaths="-1";

    /**
     * Presenters take this activity as their view, so their results come back through the callback
     * methods below.
     */
    private UserModifyInfoPresenter userModifyInfoPresenter;
    private UpLoadImgPresenter upLoadImgPresenter;
    private UserInfoPresenter userInfoPresenter;
    private Dialog mDialog;

    /**
     * Snapshot of the profile as loaded by getUserInfoSuccess; onBack overwrites it with the
     * edited values, which upLoad then sends. A null membername means the profile has not arrived
     * yet.
     */
    private String membername;
    private String membersex;
    private String memberbirthday;
    private String membertel;
    /**
     * The cropped image file; upLoad sends a text-only update while it is null and uploads the
     * image first otherwise.
     */
    private File imagepath;
    /**
     * Stays "-1" until a choice is made in the sex popup, then holds that choice's code.
     */
    private String nowmembersex="-1";

    /**
     * Sent both as the "count" form part of the image upload and in that request's signature.
     */
    String count= "1";

    /**
     * Set to 1 by onBack when any field differs; no shown code sets it back, so once set it stays
     * 1 for the life of the activity.
     */
    private int state=-1;

    // 1 表示确认保存后需要提交修改
    private int onclickstate = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        ll_memberheadimg=(LinearLayout)findViewById(R.id.ll_memberheadimg);
        ll_membersex=(LinearLayout)findViewById(R.id.ll_membersex);
        ll_memberbirthday=(LinearLayout)findViewById(R.id.ll_memberbirthday);
        ll_membertel=(LinearLayout)findViewById(R.id.ll_membertel);

        civ_memberheadimg=(CircleImageView) findViewById(R.id.civ_memberheadimg);
        et_membername=(EditText) findViewById(R.id.et_membername);
        tv_membersex=(TextView) findViewById(R.id.tv_membersex);
        tv_memberbirthday=(TextView) findViewById(R.id.tv_memberbirthday);
        et_membertel=(TextView) findViewById(R.id.et_membertel);

        // Registers the activity so that AppManager.finishAllActivity, called from onResume when
        // logged out, can close it.
        AppManager.getInstance().addActivity(this);
        // The popups call back through mHandler (avatar source) and mHandler1 (sex), both defined
        // further down.
        mPhotoPopwindow = new PhotoPopwindow(this, mHandler);
        sexPopwindow = new SexPopwindow(this, mHandler1);


        titlebar_title.setText("用户信息");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBack must run before state is read so that state reflects the current edits.
                onBack();
                if (state==1){
                    // Cancel drops the edits and closes. Confirm sets onclickstate and checks the
                    // token again, and the save itself happens later in
                    // getVerifyLoginTokenSuccess.
                    final CustomDialog dialog = new CustomDialog(PersonalActivity.this, R.style.CustomDialog);
                    dialog.setContent("是否保存修改");
                    dialog.setmOnCancelListener(new CustomDialog.OnCancelListener() {
                        @Override
                        public void onCancel(View v) {
                            finish();
                        }
                    });
                    dialog.setmOnConfirmListener(new CustomDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            onclickstate=1;
                            verifyLoginTokenPresenter();
                        }
                    });

                    dialog.show();
                }else {
                    finish();
                }
            }
        });

        userInfoPresenter = new UserInfoPresenter(this);
        userModifyInfoPresenter = new UserModifyInfoPresenter(this);
        upLoadImgPresenter = new UpLoadImgPresenter(this);
        // Wires the four rows; their listeners are set in the method of the same name below.
        onClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is checked on every resume. The profile is loaded until it has arrived once, so
        // edits and a new avatar survive a trip to the camera, gallery or phone screen.
        if (Constant.LonginState==1){
            verifyLoginTokenPresenter();
        }else {
            // When not logged in, every activity registered with AppManager is closed, this one
            // included.
            AppManager.getInstance().finishAllActivity();
        }
    }

    /**
     * Sets listeners on the four profile rows; each row opens a picker or another screen, and the
     * picked value comes back through a handler, a callback or onActivityResult.
     */
    public void onClick() {
        ll_memberheadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPhotoPopwindow != null) {
                    if (!mPhotoPopwindow.isShowing()) {
                        // Anchored to the root layout at the bottom; a second tap on the row while
                        // the popup is open dismisses it.
                        mPhotoPopwindow.showAtLocation((View) findViewById(R.id.ll_personal), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                                0);
                    } else {
                        mPhotoPopwindow.dismiss();
                    }

                }
            }
        });

        ll_membersex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sexPopwindow != null) {
                    if (!sexPopwindow.isShowing()) {
                        sexPopwindow.showAtLocation((View) findViewById(R.id.ll_personal), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                                0);
                    } else {
                        sexPopwindow.dismiss();
                    }

                }
            }
        });

        ll_memberbirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker allows values from the start of 1900 to the end of 2118 and returns
                // the chosen value in "yyyy-MM-dd HH:mm" form. The handler parses it with
                // formatter and reformats it with formatter1, so only the "yyyy-MM-dd" part is
                // shown.
                TimeSelector timeSelector = new TimeSelector(PersonalActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        DateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = formatter.parse(time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String time1=formatter1.format(date);

                        tv_memberbirthday.setText(time1);
                    }
                }, "1900-01-01 00:00", "2118-12-31 23:59");
                timeSelector.setIsLoop(false);//设置不可循环滚动
                timeSelector.setMode(TimeSelector.MODE.YMD);//只显示 年月日
                timeSelector.show();
            }
        });

        ll_membertel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with RequestCode so that the returned phone number reaches the non-OK
                // branch of onActivityResult under the "usertel" extra.
                Intent intent=new Intent(new Intent(PersonalActivity.this, ModifyPhoneActivity.class));
                PersonalActivity.this.startActivityForResult(intent, RequestCode);

            }
        });
    }

    /**
     * Fills the widgets from a "200" response and stores the same values as the snapshot; any
     * other code only shows the server's message.
     */
    public void getUserInfoSuccess(UserInfoBean userInfoBean) {
        if (userInfoBean.getCode().equals("200")) {
            Glide.with(this)
                    .load(userInfoBean.getData().HeadImg)
                    .asBitmap()         //强制Glide返回一个Bitmap对象
                    .into(civ_memberheadimg);

            et_membername.setText(userInfoBean.getData().UserName);

            // Sex codes "0", "1" and "2" map to the three labels; any other value leaves the label
            // as it was.
            if (userInfoBean.getData().Sex.equals("0")){
                tv_membersex.setText("保密");
            }else if (userInfoBean.getData().Sex.equals("1")){
                tv_membersex.setText("男");
            }else if (userInfoBean.getData().Sex.equals("2")){
                tv_membersex.setText("女");
            }

            tv_memberbirthday.setText(userInfoBean.getData().Birthday);
            et_membertel.setText(userInfoBean.getData().Mobile);
            // Filling membername makes it non-null, which stops later token checks from loading
            // the profile again and lets onBack start comparing.
            membername=userInfoBean.getData().UserName;
            membersex=userInfoBean.getData().Sex;
            memberbirthday=userInfoBean.getData().Birthday;
            membertel=userInfoBean.getData().Mobile;
        } else {
            //如果请求失败弹出展示失败信息的toast给用户看
            ToastUtil.show(this, userInfoBean.getMessage());
        }
    }

    @Override
    public void getUserInfoFailed(String msg) {

    }

    @Override
    public void getDataSuccess(BaseBean baseBean) {
        if (baseBean.getCode().equals("200")) {
            finish();
            ToastUtil.show(this, baseBean.getMessage());
        } else {
            //如果请求失败弹出展示失败信息的toast给用户看
            ToastUtil.show(this, baseBean.getMessage());
        }
    }

    @Override
    public void getDataFailed(String msg) {

    }

    /**
     * Builds a new presenter for each check and signs the request. The uid and loginToken map is
     * turned into a string by StringUtil.getKeyValues, then hashed with MD5 using the timestamp
     * plus Constant.REQUESTKEY as salt, and sent as lowercase hex.
     */
    public void verifyLoginTokenPresenter(){
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        // Time in milliseconds, sent with the request and mixed into the salt, so each signature
        // depends on when it was made.
        String timestamp=String.valueOf(System.currentTimeMillis());
        Map<String, String> VerifyLoginTokentempMD5Text =new HashMap<>();
        VerifyLoginTokentempMD5Text.put("uid", Constant.Uid);
        VerifyLoginTokentempMD5Text.put("loginToken", Constant.LoginToken);

        String getVerifyLoginTokenMD5Text= EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(VerifyLoginTokentempMD5Text),timestamp+Constant.REQUESTKEY).toLowerCase();
        verifyLoginTokenPresenter.getVerifyLoginToken(timestamp,getVerifyLoginTokenMD5Text,Constant.Uid,Constant.LoginToken);
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean baseBean) {
        // A "200" check does one of three things: it saves when a save is pending, loads the
        // profile when none has been loaded, and otherwise does nothing.
        if (baseBean.getCode().equals("200")){
            if (onclickstate==1){
                upLoad();
                // Reset so that the next successful check, such as on resume, does not save
                // again.
                onclickstate=0;
            }else if (membername == null) {
                // Profile request signed the same way as the token check, with only uid in the
                // signed map.
                String timestamp=String.valueOf(System.currentTimeMillis());
                Map<String, String> tempMD5Text =new HashMap<>();
                tempMD5Text.put("uid", Constant.Uid);
                String getMD5Text= EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(tempMD5Text),timestamp+Constant.REQUESTKEY).toLowerCase();
                userInfoPresenter.getUserInfo(timestamp,getMD5Text,Constant.Uid);
            }
        }else {
            // Any other code shows the token dialog instead of loading or saving.
            VerifyLoginTokenDialog verifyLoginTokenDialog=new VerifyLoginTokenDialog(PersonalActivity.this,R.style.CustomDialog);
            verifyLoginTokenDialog.show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String msg) {

    }

    @Override
    public void showLoading() {
        // A dialog is made for each request; hideLoading closes it and lets it go.
        if (mDialog == null){
            mDialog = DialogUtils.createLoadingDialog(this, "正在提交...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
        mDialog = null;
    }

    /**
     * Avatar popup choices: each path first goes through its permission check, and if a request is
     * needed it continues in onRequestPermissionsResult.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 110:// 照相获取图片

                    autoObtainCameraPermission();
                    break;
                case 111:// 本地相册获取图片

                    autoObtainStoragePermission();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the label and records the code in nowmembersex; the codes match the Sex values read in
     * getUserInfoSuccess.
     */
    private Handler mHandler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:// 保密
                    tv_membersex.setText("保密");
                    nowmembersex="0";
                    break;
                case 1:// 男
                    tv_membersex.setText("男");
                    nowmembersex="1";
                    break;
                case 2:// 女
                    tv_membersex.setText("女");
                    nowmembersex="2";
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fixed path for the camera's photo, overwritten by each shot.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");


    /**
     * 获取Uri路径
     *
     * @param context
     * @param contentUri
     * @return
     */
    public static String getFilePathByFileUri(Context context,
                                              Uri contentUri) {
        String fileName = null;
        // Reads the MediaStore DATA column of the first row; if the query returns no rows the
        // method returns null.
        Cursor cursor = context.getContentResolver().query(contentUri, null, null,
                null, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            fileName = cursor.getString(columnIndex);
        }
        cursor.close();
        return fileName;
    }

    /**
     * 自动获取相机权限
     */
    private void autoObtainCameraPermission() {
        // The camera path needs both CAMERA and READ_EXTERNAL_STORAGE. If either is missing, both
        // are requested together under CAMERA_PERMISSIONS_REQUEST_CODE, and a toast first notes an
        // earlier refusal of the camera.
        if(ContextCompat.checkSelfPermission(this,     Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,     Manifest.permission.CAMERA)) {
                ToastUtil.show(this,  "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }else {//有权限直接调用系统相机拍照
            // Only mounted external storage counts (see hasSdcard), since the photo is written to
            // fileUri there.
            if (hasSdcard()) {

                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(this, "cn.dordanor.ZLStore.fileprovider", fileUri);
                }
                PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                ToastUtil.show(this,  "设备没有SD卡！");
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // Checks the first grant result, which is CAMERA in the array sent by
                // autoObtainCameraPermission, and then repeats that method's camera launch.
                if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){

                    if (hasSdcard()) {

                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(this, "cn.dordanor.ZLStore.fileprovider", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastUtil.show(this,  "设备没有SD卡！");
                    }
                }else
                    ToastUtil.show(this,  "请允许打开相机！！");
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    // Storage granted: opens the gallery, whose result arrives as
                    // CODE_GALLERY_REQUEST.
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                }else
                    ToastUtil.show(this,  "请允许打操作SDCard！！");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result moves along the chain: gallery or camera leads to the crop step, and
        // the crop result leads to the preview and imagepath.
        if(resultCode==RESULT_OK) {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST://打开相册后返回
                    if (hasSdcard()) {
                        //初始化  Uri
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // The gallery URI is turned into a file path by PhotoUtils.getPath; from
                        // Android N on it is wrapped again as a FileProvider URI so the crop app
                        // can read it.
                        Uri uri1 = data.getData();
                        String path = PhotoUtils.getPath(this, uri1);
                        Uri uri = Uri.parse(path);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(this, "cn.dordanor.ZLStore.fileprovider", new File(uri.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, uri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    } else {
                        ToastUtil.show(this,  "设备没有SD卡！");
                    }
                    break;
                case CODE_CAMERA_REQUEST://调用相机后返回
                    //初始化  Uri

                    cropImageUri = Uri.fromFile(fileCropUri);
                    // The camera wrote to imageUri, so that same URI is the source for the crop
                    // into fileCropUri.
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    break;
                case CODE_RESULT_REQUEST://裁剪图片后返回
                    //获取裁剪后的图片，并显示出来
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        showImages(bitmap);
                    }
                    try {
                        // cropImageUri is a file URI, so java.net.URI turns it into the File that
                        // upLoad sends, and imagepaths marks the avatar as changed for onBack.
                        imagepath = new File(new URI(cropImageUri.toString()));
                        imagepaths="1";
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }else {
            // ModifyPhoneActivity's result arrives here, outside RESULT_OK; a "usertel" of "-1"
            // means the phone was not changed.
            if(requestCode == RequestCode) {
                if (!"-1".equals(data.getStringExtra("usertel"))) {
                    et_membertel.setText(data.getStringExtra("usertel"));
                    // Keeping membertel equal to the shown text means onBack does not count the
                    // phone as an edit; upLoad does not send the phone.
                    membertel = data.getStringExtra("usertel");
                }
            }
        }
    }

    private void autoObtainStoragePermission() {
        // The gallery path needs only READ_EXTERNAL_STORAGE; if it is missing, the request
        // continues under STORAGE_PERMISSIONS_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {   //有权限直接调用系统相册
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);

        }
    }



    private void showImages(Bitmap bitmap) {
        civ_memberheadimg.setImageBitmap(bitmap);
    }

    //返回方法
    public void onBack() {
        // Compares each widget with the last loaded value, sets state = 1 on any difference, and
        // copies the edited value into the member fields that upLoad sends. Until
        // getUserInfoSuccess has filled those fields there is nothing to compare, and back closes.
        if (membername == null) {
            return;
        }
        // Name and birthday compare the widget text with the snapshot, so text edited and then
        // restored counts as no change.
        if (!membername.equals(et_membername.getText().toString())){
            state=1;
            membername=et_membername.getText().toString();
        }
        // Sex compares against "-1" rather than the loaded value. For example, with "1" loaded,
        // picking 男 sets nowmembersex to "1" and still sets state to 1.
        if (!nowmembersex.equals("-1")){
            state=1;
            membersex=nowmembersex;
        }
        if (!memberbirthday.equals(tv_memberbirthday.getText().toString())){
            state=1;
            memberbirthday=tv_memberbirthday.getText().toString();
        }
        if (!membertel.equals(et_membertel.getText().toString())){
            state=1;
            membertel=et_membertel.getText().toString();
        }
        // A new crop result counts as a change; the image itself is read from imagepath in upLoad.
        if (!imagepaths.equals("-1")){
            state=1;
        }

    }

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED returns true; storage mounted read-only or absent returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 复写返回按钮监听
        // Only the first back event counts; repeat events while the key is held fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

			onBack();
            if (state==1){
                final CustomDialog dialog = new CustomDialog(PersonalActivity.this, R.style.CustomDialog);
                dialog.setContent("是否保存修改");
                dialog.setmOnCancelListener(new CustomDialog.OnCancelListener() {
                    @Override
                    public void onCancel(View v) {
                        finish();
                    }
                });
                dialog.setmOnConfirmListener(new CustomDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        onclickstate=1;
                        verifyLoginTokenPresenter();
                    }
                });

                dialog.show();
            }else {
                finish();
            }

            // Returning true consumes the key, so the activity closes only through finish in the
            // dialog or the else branch.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Runs only from getVerifyLoginTokenSuccess after the save dialog was confirmed. It sends
     * membername, membersex and memberbirthday as updated by onBack.
     */
    private void upLoad() {
        if(imagepath==null) {
            String timestamp=String.valueOf(System.currentTimeMillis());
            Map<String, String> tempMD5Text =new HashMap<>();
            tempMD5Text.put("uid", Constant.Uid);
            // With no new avatar, headImg is an empty string in both the signed map and the
            // request.
            tempMD5Text.put("headImg", "");
            tempMD5Text.put("userName",membername);
            tempMD5Text.put("sex", membersex);
            tempMD5Text.put("birthday", memberbirthday);
            String getMD5Text= EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(tempMD5Text),timestamp+Constant.REQUESTKEY).toLowerCase();
            userModifyInfoPresenter.getUserModifyInfo(timestamp,getMD5Text,Constant.Uid,"",membername,membersex,memberbirthday);
        }else {
            String timestamp=String.valueOf(System.currentTimeMillis());
            // Multipart request with uid and count as text parts and the cropped file as an
            // image/png part named "fileName1".
            RequestBody uid = RequestBody.create(MediaType.parse("text/plain"), Constant.Uid);
            RequestBody counts = RequestBody.create(MediaType.parse("text/plain"),count);
            RequestBody file = RequestBody.create(MediaType.parse("image/png"), imagepath);
            MultipartBody.Part body1 = MultipartBody.Part.createFormData("fileName1", imagepath.getName(), file);
            Map<String, String> tempMD5Text =new HashMap<>();
            tempMD5Text.put("uid", Constant.Uid);
            tempMD5Text.put("count",count);
            // The signature covers only uid and count; the file part is not signed.
            String getMD5Text= EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(tempMD5Text),timestamp+Constant.REQUESTKEY).toLowerCase();
            // Sent straight through ApiUtil and enqueued, so the request runs in the background
            // and Retrofit delivers the callback on the main thread.
            Call<UpLoadImgBean> call = ApiUtil.UpLoadImg(timestamp, getMD5Text, uid, counts, body1);
            call.enqueue(new Callback<UpLoadImgBean>() {
                @Override
                public void onResponse(Call<UpLoadImgBean> call, Response<UpLoadImgBean>

                        response) {
                    // A null body shows the HTTP status code in the toast.
                    if (response.body() == null) {
                        ToastUtil.show(PersonalActivity.this, "服务器异常（" + response.code() + "）");
                    } else if (response.body().code.equals("200")) {
                        String timestamp=String.valueOf(System.currentTimeMillis());
                        // The first returned entry's fileName1 becomes headImg, signed with a
                        // fresh timestamp for the second request, the modify-info call.
                        String getFileName1 = response.body().data.get(0).fileName1;
                        Map<String, String> tempMD5Text =new HashMap<>();
                        tempMD5Text.put("uid", Constant.Uid);
                        tempMD5Text.put("headImg", getFileName1);
                        tempMD5Text.put("userName",membername);
                        tempMD5Text.put("sex", membersex);
                        tempMD5Text.put("birthday", memberbirthday);
                        String getMD5Text= EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(tempMD5Text),timestamp+Constant.REQUESTKEY).toLowerCase();
                        userModifyInfoPresenter.getUserModifyInfo(timestamp,getMD5Text,Constant.Uid,getFileName1,membername,membersex,memberbirthday);
                    } else {
                        //如果请求失败弹出展示失败信息的toast给用户看
                        ToastUtil.show(PersonalActivity.this, response.body().message);
                    }
                }

                @Override
                public void onFailure(Call<UpLoadImgBean> call, Throwable t) {
                    // A network failure of the upload only shows a toast; the modify-info request
                    // is not sent.
                    ToastUtil.show(PersonalActivity.this, "头像上传失败");
                }

            });
        }

    }
}
