/*
 * Lets the user create or edit a child profile (nickname, sex, birthday, avatar) and sends it to
 * the server. Initial values come from intent extras. An absent "bb_id" means a new child, and
 * save posts to the add endpoint; otherwise save posts to the update endpoint. Listeners keep
 * mNick, sexNum and mBirthday current, and the save click reads them. An avatar goes through
 * camera or gallery, then crop, then compressPic, which sets wellFile. When wellFile is set, a
 * successful profile response hands off to upLoadHeader, whose callback finishes the screen;
 * otherwise the profile callback finishes it.
 */
package com.example.bookadmin.activity.me;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.Contants;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.FileProviderUtils;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.SDCardUtils;
import com.example.bookadmin.tools.utils.TimeUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.view.CircleImageView;
import com.example.bookadmin.widget.birthday.BirthdayLayout;
import com.example.bookadmin.widget.birthday.OnBirthdayScrollListener;
import com.example.bookadmin.widget.birthday.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the layout views and the buttons of both bottom dialogs, and the birthday
 * wheel reports to this activity through OnBirthdayScrollListener.
 */
public class ChangeChildInfoActivity extends BaseActivity implements OnBirthdayScrollListener ,View.OnClickListener {


    private Dialog mBirthdayDialog;
    /**
     * Starts from the "nick" extra and is then replaced on every edit by the text watcher, so save
     * always sends what is currently typed.
     */
    private String mNick;
    /**
     * Birthday text in year-month-day form; set from the extra, overwritten by each wheel scroll,
     * and reformatted when the dialog's confirm button is pressed.
     */
    private String mBirthday;
    /**
     * Path from the "header" extra, appended to the server base to load the current avatar.
     */
    private String mHead;
    private String mSex;
    @ViewInject(R.id.iv_childhead)
    CircleImageView iv_head;
    @ViewInject(R.id.rg_sex)
    RadioGroup group;
    @ViewInject(R.id.rb_nan)
    RadioButton nan;
    @ViewInject(R.id.rb_nv)
    RadioButton nv;
    @ViewInject(R.id.toolbar)
    Toolbar mToolbar;
    @ViewInject(R.id.tv_save)
    TextView tv_save;
    @ViewInject(R.id.edit_nick)
    EditText nick;
    /**
     * Mirrors the radio group: "1" for rb_nan and "2" for any other checked id.
     */
    private String sexNum;
    @ViewInject(R.id.birthday_ll)
    LinearLayout birthday_ll;
    /**
     * Null means a new child. It picks between addInfo and changeInfo and also picks the finishing
     * path after an avatar upload.
     */
    private String bb_id = null;//宝贝ID
    private boolean bothSave = false;
    private boolean isScoll=false;
    private SpotsDialog loadingDialog;
    //图片选择
    public static final int PICK_IMAGE_CAMERA = 100;
    public static final int PICK_IMAGE_LOCAL = 200;
    /**
     * Request code for the crop activity, whose result triggers compressPic.
     */
    public static final int CROP_CHOOSE = 10;
    private Dialog mPicChsDialog;
    /**
     * Output Uri from pickImage; a camera result is cropped from this Uri.
     */
    private Uri fileUri;
    /**
     * Where the crop activity writes its image; onActivityResult reads its path for compression.
     */
    private Uri cropUri;
    private boolean mPermission;
    /**
     * Set only by compressPic. When non-null after a successful profile save, the avatar is
     * uploaded before the screen closes.
     */
    private File wellFile=null;
    /**
     * The value "mimefragment" makes a successful new-child save open ChildrenInfoActivity instead
     * of returning a result.
     */
    private String fromActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_child_info);
        // Fills every @ViewInject field, so it must run before the dialogs, listeners or initial
        // values touch any view.
        ViewUtils.inject(this);
        initBirthdayDialog();
        setToolBarReplaceActionBar();
        loadingDialog = new SpotsDialog(this,"拼命加载中...");
        initPhotoDialog();
        // Requests any missing permissions up front; the click handlers check again before picking
        // an image.
        mPermission = checkPublishPermission();

        //从小孩详情修改进入
        bb_id = getIntent().getStringExtra("bb_id");
        mNick = getIntent().getStringExtra("nick");
        sexNum = getIntent().getStringExtra("sex");
        mBirthday = getIntent().getStringExtra("birthday");
        mHead = getIntent().getStringExtra("header");
        fromActivity = getIntent().getStringExtra("from");
        // An empty nickname is treated as a new child: male is preselected, sexNum is set to
        // match, and the birthday label shows the unset text.
        if (mNick == null || mNick.equals("")){
            nick.setHint("请输入昵称");
            // The group listener is not attached yet, so sexNum has to be set by hand next to
            // setChecked.
            nan.setChecked(true);
            sexNum = "1";
            birthday.setText("未设置");
        }else {
            nick.setText(mNick);
            nick.setSelection(mNick.length());//光标的位置在最后
            if ("1".equals(sexNum)){
                nan.setChecked(true);
            }else {
                nv.setChecked(true);
            }
            birthday.setText(mBirthday);
            // Expects year-month-day, e.g. "2015-03-08": month 3 and day 8 give the constellation,
            // and year 2015 gives the zodiac.
            String arr[] = mBirthday.split("-");
            tv_constellation.setText(TimeUtils.getConstellation(Integer.valueOf(arr[1]),Integer.valueOf(arr[2])));
            tv_zodiac.setText(TimeUtils.getZodiac(Integer.valueOf(arr[0])));
            String imageUri = "https://www.shelfapp.example"+mHead;
            ImageLoader.getInstance().displayImage(imageUri,iv_head);
        }
        // Listeners are attached after the initial values, so the setChecked calls above do not go
        // through the group listener.
        setListener();
    }
    // 设置toolbar代替actionbar
    private void setToolBarReplaceActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's back arrow closes the screen without saving.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setListener() {
        birthday_ll.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only two buttons exist, so any id other than rb_nan counts as the second choice.
                if (checkedId == R.id.rb_nan){
                    sexNum = "1";
                }else {
                    sexNum = "2";
                }
            }
        });
        nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the field is updated here; nothing is validated until save.
                mNick = s.toString();
            }
        });
    }

    @ViewInject(R.id.tv_constellation)
    TextView tv_constellation;
    @ViewInject(R.id.tv_zodiac)
    TextView tv_zodiac;
    /**
     * 设置Dialog
     */
    private void initBirthdayDialog() {
        // Bottom sheet holding the birthday wheel; its cancel and confirm buttons route to this
        // activity's onClick.
        mBirthdayDialog = new Dialog(this, R.style.floag_dialog);
        mBirthdayDialog.setContentView(R.layout.dialog_birthday_choose);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window dlgwin = mBirthdayDialog.getWindow();
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        dlgwin.setGravity(Gravity.BOTTOM);
        // Takes the full display width so the sheet spans the screen at the bottom.
        lp.width = display.getWidth();
        mBirthdayDialog.getWindow().setAttributes(lp);
        mBirthdayDialog.findViewById(R.id.birthday_btn_cancel).setOnClickListener(this);
        mBirthdayDialog.findViewById(R.id.birthday_btn_sure).setOnClickListener(this);
        BirthdayLayout birthdayLayout = (BirthdayLayout) mBirthdayDialog.findViewById(R.id.birthday_layout);
        birthdayLayout.setOnBirthdayScrollListener(this);
    }
    @Override
    public void onBirthdayScrollingStarted(WheelView wheel) {

    }
    @Override
    public void onBirthdayScrollingFinished(WheelView wheel, String birthday) {
        // The wheel value is stored as soon as scrolling stops. Cancel only dismisses the dialog,
        // so a scrolled value stays in mBirthday.
        mBirthday = birthday;
        isScoll=true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save:
                // The loading dialog opens before validation. A failed check closes it at once;
                // otherwise it stays open until a response callback calls closeLoading.
                loadingDialog.show();
                if (txtTest(mNick, sexNum, mBirthday)){
                    // No child id means the entry is new, so the add endpoint is used.
                    if (bb_id == null){
                        addInfo(mNick,sexNum,mBirthday);
                    }else {
                        //有id修改信息
                        changeInfo(bb_id,mNick,sexNum,mBirthday);
                    }
                }else {
                    closeLoading();
                }
                break;
            case R.id.iv_childhead://头像
                mPicChsDialog.show();
                break;
            case R.id.birthday_ll://生日
                mBirthdayDialog.show();
                break;
            case R.id.changpwd_ll://修改密码
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.birthday_btn_cancel://取消
                mBirthdayDialog.dismiss();
                break;
            case R.id.birthday_btn_sure://确定
                //没滚动过：修改的保留原来的生日，新加的用滚轮默认停的1996-01-01
                if (mBirthday == null) {
                    mBirthday = "1996-01-01";
                }
                if (mBirthday != null) {
                    mBirthdayDialog.dismiss();
                    // Strips the dashes, parses the digits and rebuilds the string, e.g.
                    // "1996-01-01" becomes "19960101", then 19960101, then "1996-01-01" again.
                    String time = mBirthday.replace("-", "");
                    long day = Integer.valueOf(time);
                    LogUtils.i(day+"");
                    mBirthday = (day + "").trim().toString();
                    // The substrings need exactly eight digits: four for the year, two for the
                    // month, two for the day.
                    mBirthday = mBirthday.substring(0, 4) + "-" + mBirthday.substring(4, 6) + "-" + mBirthday.substring(6, 8);
                    birthday.setText(mBirthday);
                    String arr[] = mBirthday.split("-");
                    tv_constellation.setText(TimeUtils.getConstellation(Integer.valueOf(arr[1]),Integer.valueOf(arr[2])));
                    tv_zodiac.setText(TimeUtils.getZodiac(Integer.valueOf(arr[0])));
                }
                break;
            case R.id.chos_camera://相机
                // Permissions are re-checked on each pick because a grant from the earlier request
                // is only seen on a new check; pickImage returns null while any are missing.
                mPermission = checkPublishPermission();
                fileUri = pickImage(mPermission, PICK_IMAGE_CAMERA);
                LogUtils.i("图片路径：" + fileUri);
                mPicChsDialog.dismiss();
                break;
            case R.id.pic_lib:// 选择图片
                mPermission = checkPublishPermission();
                fileUri = pickImage(mPermission, PICK_IMAGE_LOCAL);
                LogUtils.i("图片路径：" + fileUri);
                mPicChsDialog.dismiss();
                break;
            case R.id.dialog_btn_cancel://取消
                mPicChsDialog.dismiss();
                break;
        }
    }

    /**
     * Checks nickname, then sex, then birthday. It returns false at the first empty or null value
     * after a single toast for that field, and returns true only when all three are set.
     */
    private boolean txtTest(String nickName,String sexNum,String birthday) {
        boolean bln = false;
        if (nickName == null || nickName.equals("")){
            ToastUtils.showShortToast(this,"请设置昵称");
        }else if (sexNum == null || sexNum.equals("")){
            ToastUtils.showShortToast(this,"请设置性别");
        }else if (birthday == null || birthday.equals("")){
            ToastUtils.showShortToast(this,"请设置生日");
        }else {
            bln = true;
        }
        return bln;
    }
    /**
     * The token is built by requestSetTools from the same parameters that are then sent as plain
     * form fields next to it.
     */
    private void addInfo(final String nickName, final String sexNum, final String birthday) {
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("sex", sexNum)
                .addParams("birthday",birthday)
                .addParams("nickname", nickName)
                .build();
        OkHttpUtils.post()
                .url("https://www.shelfapp.example/Bookadmin/Admin/Wxapi/add_userbaby")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("sex", sexNum)
                .addParams("birthday",birthday)
                .addParams("nickname", nickName)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("添加小孩信息结果="+response);
                        try {
                            final JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            // "data" carries the new child's id; the avatar upload needs it
                            // because bb_id is still null for a new child.
                            String babyId = obj.getString("data");
                            if (code == 200){
                                // With an avatar pending, closing the loading dialog and finishing
                                // are left to upLoadHeader's callback.
                                if (wellFile!=null){
                                    upLoadHeader(wellFile,babyId);
                                }else {
                                    if ("mimefragment".equals(fromActivity)){
                                        startActivity(new Intent(ChangeChildInfoActivity.this,ChildrenInfoActivity.class));
                                    }else {
                                        setResult(ChildrenInfoActivity.RESULT_CHANGECHILDINFO);
                                    }
                                    closeLoading();
                                    finish();
                                }
                            }else {
                                closeLoading();
                                ToastUtils.showShortToast(ChangeChildInfoActivity.this,"添加失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Same flow as addInfo but aimed at the update endpoint, keyed by baby_id instead of the user
     * id, and always returning a result rather than starting another screen.
     */
    private void changeInfo(final String baby, final String nickName, final String sexNum, final String birthday) {
        LogUtils.i("修改小孩信息参数="+"baby_id="+baby+" sex="+sexNum+" birthday="+birthday+" nickname="+nickName);
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("baby_id", baby)
                .addParams("sex", sexNum)
                .addParams("birthday",birthday)
                .addParams("nickname", nickName)
                .build();
        OkHttpUtils.post()
                .url("https://www.shelfapp.example/Bookadmin/Admin/Wxapi/save_userbaby")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("baby_id", baby)
                .addParams("sex", sexNum)
                .addParams("birthday",birthday)
                .addParams("nickname", nickName)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("修改小孩信息结果="+response);
                        try {
                            final JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            obj.getString("data");
                            if (code == 200){
                                if (wellFile!=null){
                                    // The edited child's id comes from the field, since the update
                                    // response's data is not used.
                                    upLoadHeader(wellFile,bb_id);
                                }else {
                                    closeLoading();
                                    setResult(ChildrenInfoActivity.RESULT_CHANGECHILDINFO);
                                    finish();
                                }
                            }else {
                                closeLoading();
                                ToastUtils.showShortToast(ChangeChildInfoActivity.this,"修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Guarded so any callback path can call it whether or not the dialog is still showing.
     */
    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置DIalog
     */
    private void initPhotoDialog() {
        // Same full-width bottom layout as the birthday dialog; its camera, gallery and cancel
        // buttons go to onClick.
        mPicChsDialog = new Dialog(this, R.style.floag_dialog);
        mPicChsDialog.setContentView(R.layout.dialog_pic_choose);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window dlgwin = mPicChsDialog.getWindow();
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        dlgwin.setGravity(Gravity.BOTTOM);
        lp.width = display.getWidth();
        mPicChsDialog.getWindow().setAttributes(lp);
        mPicChsDialog.findViewById(R.id.chos_camera).setOnClickListener(this);
        mPicChsDialog.findViewById(R.id.pic_lib).setOnClickListener(this);
        mPicChsDialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
    }
    /**
     * 拍照相关
     */
    public Uri pickImage(boolean mPermission,int type) {
        Uri fileUri = null;
        if (!mPermission) {
            ToastUtils.showToastInCenter(this,1,"权限不足",0);
            return null;
        }
        switch (type) {
            case PICK_IMAGE_CAMERA:
                // The camera writes its photo straight into this Uri through EXTRA_OUTPUT.
                fileUri = createCoverUri("",true);
                Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent_photo, PICK_IMAGE_CAMERA);
                break;
            case PICK_IMAGE_LOCAL:
                fileUri = createCoverUri("_select",true);
                Intent intent_album = new Intent(Intent.ACTION_GET_CONTENT);
                intent_album.setType("image/*");
                startActivityForResult(intent_album, PICK_IMAGE_LOCAL);
                break;
        }
        return fileUri;
    }
    /**
     * Builds the file as user id + "_child" + type + ".jpg" in a "head" folder under the app's
     * storage path, e.g. "_crop" gives "<id>_child_crop.jpg". Without write permission it requests
     * it with code 2 and returns null. Otherwise it creates the folder and deletes any old file of
     * that name.
     */
    public Uri createCoverUri(String type,boolean noSave) {
        Uri uri = null;
        String filename = UserInfo.getInstance().getId() + "_child" + type + ".jpg";
        String path = SDCardUtils.getSDCardPath() + Contants.getAppPtah(this) + File.separator + "head";
        File outputImage = new File(path, filename);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            try {
                File pathFile = new File(path);
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                if (outputImage.exists()) {
                    outputImage.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastInCenter(this, 1, "生成失败", 0);
            }
            if (noSave) {
                // Up to Android M a plain file Uri can be handed to another app. Newer versions
                // need a FileProvider content Uri, because file Uris passed in an intent are
                // rejected there.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    uri = Uri.fromFile(outputImage);
                } else {
                    uri = FileProvider.getUriForFile(this, FileProviderUtils.getFileProviderName(this), outputImage);
                }
            } else {
                // Crop output always gets a file Uri, so onActivityResult can turn it back into a
                // real path with getPath.
                uri = Uri.fromFile(outputImage);
            }
        }
        return uri;
    }

    /**
     * On API 23 and above, collects any of storage, camera and phone-state permissions not yet
     * granted and requests them together with code 2. It then returns false, so a grant made in
     * that prompt only counts on the next call. Below API 23 it always returns true.
     */
    public boolean checkPublishPermission() {
        boolean bln = true;
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
               permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        2);
                bln = false;
            }
        }
        return bln;
    }
    /**
     * Starts the system crop activity on the given image with a 1:1 frame and 500x500 JPEG output
     * written to a fresh file Uri. The result comes back under CROP_CHOOSE.
     */
    public Uri cropImage(Uri uri) {
        Uri cropUri = createCoverUri("_crop",false);
        // Grants read and write access on the source Uri to the camera package directly, in
        // addition to the flags on the intent.
        this.grantUriPermission("com.android.camera", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //这两项为可读可写
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //这个属性是进行裁剪
        intent.putExtra("crop", "true");
        //下面这个属性是控制裁剪框宽高比例的
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //下面这个属性是控制裁剪区的大小
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //关闭人脸识别
        intent.putExtra("noFaceDetection", true);
        //这个属性是设置要保存图像文件的地址
        intent.putExtra("output", cropUri);
        //返回的data数据中有bitmap类型的图像数据，为了避免oom，这里设置为false
        intent.putExtra("return-data", false);
        startActivityForResult(intent, CROP_CHOOSE);
        return cropUri;
    }
    @ViewInject(R.id.birthday)
    TextView birthday;
    /**
     * 图片压缩
     */
    public void compressPic(String filePath) {
        // First reads only the image bounds, then derives a factor from the longer side over 200.
        // It decodes subsampled, scales to the target size and writes the result back over the
        // same file as JPEG at quality 90. It then records the file for upload and shows it in the
        // avatar view.
        File file = new File(filePath);
        LogUtils.i("压缩之前图片的大小" + file.length() / 1024);
        Bitmap bitmap;
        BitmapFactory.Options op = new BitmapFactory.Options();

        // inJustDecodeBounds设为true，不去真的解析位图，但是能得到bitmap的宽，高
        op.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(filePath, op);

        // inJustDecodeBounds设回false
        op.inJustDecodeBounds = false;
        float w = op.outWidth;
        float h = op.outHeight;
        LogUtils.i("压缩前图片宽高：" + "width=" + w + " height=" + h);
        float hh = 200f;
        float ww = 200f;

        float be = 1.0f;
        // Example: a 1000x750 image has a wider side of 1000 > 200, so be = 1000 / 200 = 5.0.
        // Images whose longer side is at most 200 keep be = 1 and their size.
        if (w >= h && w > ww) {
            be = (w / ww);
        } else if (w < h && h > hh) {// 若图片的高比设置的高,且宽没有设置的宽,计算方式刚好和上面相反
            be = (h / hh);
        }

        if (be <= 0) {
            be = 1.0f;
        }
        // The cast truncates, e.g. 2.7 becomes 2, and the decoder may round this down to a power
        // of two, e.g. 5 is treated as 4.
        op.inSampleSize = (int) be;
        bitmap = BitmapFactory.decodeFile(filePath, op);
        // The target size comes from the original bounds rather than the decoded bitmap, so
        // 1000x750 with be 5.0 ends at 200x150 whatever subsample was used.
        int desWidth = (int) (w / be);
        int desHeight = (int) (h / be);
        bitmap = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, true);
        FileOutputStream fOut = null;
        try {
            // Opens the same path that was read, so the compressed JPEG replaces the crop output.
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.i("压缩之后图片的大小" + file.length() / 1024);
        LogUtils.i("压缩比例:" + be);
        // This file is what the next successful save uploads through upLoadHeader.
        wellFile = file;
        iv_head.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        // The preview above decodes its own bitmap from the file, so recycling this one does not
        // affect what is shown.
        bitmap.recycle();
    }
    /**
     * Posts the image as the multipart part "header", together with a token built from number and
     * baby_id. On a 200 code it finishes the screen the same way the profile callbacks do; on an
     * error or any other code it closes the loading dialog and shows a toast.
     */
    public void upLoadHeader(final File file,final String BabyId) {
        if (file == null){
            LogUtils.i("文件为空");
        }else {
            String url="https://www.shelfapp.example/Bookadmin/Admin/Wxapi/user_baby_header";
            LogUtils.i("文件名："+file.getName());
            try {
                FileInputStream fis = new FileInputStream(file);
                long l = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, String> headers = new HashMap<String, String>();
            // Unlike the profile requests, this upload also sends app key and secret headers.
            headers.put("APP-Key","APP_KEY_PLACEHOLDER");
            headers.put("APP-Secret","APP_SECRET_PLACEHOLDER");
            String token = requestSetTools.getInstence()
                    .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                    .addParams("baby_id", BabyId)
                    .build();
            OkHttpUtils.post()
                    .headers(headers)
                    .url(url)
                    .addParams("token",token)
                    .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                    .addParams("baby_id", BabyId)
                    .addFile("header" , file.getName(),file)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.i("上传出错："+e.getMessage());
                            closeLoading();
                            ToastUtils.showShortToast(ChangeChildInfoActivity.this,"上传失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.i("上传头像："+response);
                            try {
                                final JSONObject obj = new JSONObject(response);
                                int code = obj.getInt("code");
                                obj.getString("value");
                                obj.getString("data");
                                if (code == 200){
                                    // The avatar URL can stay the same after an upload, so both
                                    // image caches are cleared to keep the old picture from
                                    // showing.
                                    ImageLoader.getInstance().clearDiskCache();
                                    ImageLoader.getInstance().clearMemoryCache();
                                    // A null bb_id means this upload followed addInfo, so the
                                    // new-child finishing rules apply.
                                    if (bb_id == null){
                                        if ("mimefragment".equals(fromActivity)){
                                            startActivity(new Intent(ChangeChildInfoActivity.this,ChildrenInfoActivity.class));
                                        }else {
                                            setResult(ChildrenInfoActivity.RESULT_CHANGECHILDINFO);
                                        }
                                        closeLoading();
                                        finish();
                                    }else {
                                        closeLoading();
                                        setResult(ChildrenInfoActivity.RESULT_CHANGECHILDINFO);
                                        finish();
                                    }
                                }else {
                                    closeLoading();
                                    ToastUtils.showShortToast(ChangeChildInfoActivity.this,"上传失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
    /**
     * 选择图片返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only RESULT_OK, so cancelling any step leaves the earlier state unchanged.
        // Camera and gallery results go on to cropImage, and the crop result goes on to
        // compressPic.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_CAMERA:
                    cropUri = cropImage(fileUri);
                    break;
                case PICK_IMAGE_LOCAL:
                    // Turns the gallery's content Uri into a file path; a null path ends the pick
                    // with nothing done.
                    String path=SDCardUtils.getPath(this,data.getData());
                    if (path != null){
                        LogUtils.d("cropImage->path:"+path);
                        File file = new File(path);
                        // Wraps the file in the Uri kind the running version allows to be shared,
                        // using the same rule as createCoverUri.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            Uri uri = Uri.fromFile(file) ;
                            cropUri = cropImage(uri);
                        } else {
                            Uri uri = FileProvider.getUriForFile(this,FileProviderUtils.getFileProviderName(this), file);
                            cropUri = cropImage(uri);
                        }
                    }
                    break;
                case CROP_CHOOSE:
                    // cropUri is a file Uri from createCoverUri with noSave false, so getPath
                    // yields the file system path of the cropped image.
                    compressPic(cropUri.getPath());
                    break;
                default:
                    break;
            }
        }
    }
}
