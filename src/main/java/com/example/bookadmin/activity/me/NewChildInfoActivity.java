/*
 * Shows and edits up to three child profiles for the user id held by UserInfo, one card slot per
 * index 0–2. Each slot shows a nickname, a sex, a birthday with its constellation and zodiac, and
 * a header photo. loadData fetches the list into children and updateUI renders it, while
 * changDataIndex records which slot the sex, birthday or photo dialog will write back to. A picked
 * photo goes through the photo helper to compressPic and setHeader, which keep the shrunk file in
 * that slot's wellFile field until save. Saving sends an add or change request per child, then an
 * optional header upload; each success sets that slot's upWell flag, and the screen returns to
 * read-only mode only when checkAllWell finds all three set.
 */
package com.example.bookadmin.activity.me;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.Contants;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.ChildBean;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.FileProviderUtils;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LQRPhotoSelectUtils;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.SDCardUtils;
import com.example.bookadmin.tools.utils.TimeUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.CustomDialog;
import com.example.bookadmin.widget.birthday.ChildrenBirthdayLayout;
import com.example.bookadmin.widget.birthday.OnBirthdayScrollListener;
import com.example.bookadmin.widget.birthday.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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

public class NewChildInfoActivity extends BaseActivity implements View.OnClickListener, OnBirthdayScrollListener, View.OnLongClickListener {

    @ViewInject(R.id.toolbar)
    Toolbar mToolbar;
    @ViewInject(R.id.iv_childhead1)
    ImageView childHead1;
    @ViewInject(R.id.tv_sex1)
    TextView sex1;
    @ViewInject(R.id.tv_birthday1)
    TextView birthday1;
    @ViewInject(R.id.tv_constellation1)
    TextView constellation1;
    @ViewInject(R.id.tv_zodiac1)
    TextView zodiac1;
    @ViewInject(R.id.edit_nickname1)
    EditText edit1;
    @ViewInject(R.id.card1)
    CardView card1;

    @ViewInject(R.id.iv_childhead2)
    ImageView childHead2;
    @ViewInject(R.id.tv_sex2)
    TextView sex2;
    @ViewInject(R.id.tv_birthday2)
    TextView birthday2;
    @ViewInject(R.id.tv_constellation2)
    TextView constellation2;
    @ViewInject(R.id.tv_zodiac2)
    TextView zodiac2;
    @ViewInject(R.id.edit_nickname2)
    EditText edit2;
    @ViewInject(R.id.card2)
    CardView card2;

    @ViewInject(R.id.iv_childhead3)
    ImageView childHead3;
    @ViewInject(R.id.tv_sex3)
    TextView sex3;
    @ViewInject(R.id.tv_birthday3)
    TextView birthday3;
    @ViewInject(R.id.tv_constellation3)
    TextView constellation3;
    @ViewInject(R.id.tv_zodiac3)
    TextView zodiac3;
    @ViewInject(R.id.edit_nickname3)
    EditText edit3;
    @ViewInject(R.id.card3)
    CardView card3;

    /**
     * Tapping this card appends a blank child. updateUI hides it once three children exist, which
     * keeps the list at three or fewer through this path.
     */
    @ViewInject(R.id.card_add)
    CardView cardAdd;

    /**
     * Holds checkPublishPermission's answer at creation time. The permission request it may start
     * is asynchronous, so a later grant by the user does not change this value.
     */
    private boolean mPermission;

    /**
     * Photo picking helper built in initUploadCallback. Successful activity results are forwarded
     * to it, and its listener hands the output file to compressPic.
     */
    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;

    /**
     * Bottom sheet offering camera, gallery or cancel. Its buttons route to this activity's
     * onClick.
     */
    private Dialog mPicChsDialog;
    /**
     * Request code for the camera intent started in pickImage; PICK_IMAGE_LOCAL is the gallery
     * counterpart.
     */
    public static final int PICK_IMAGE_CAMERA = 100;
    //选择本地图片的回调标记
    public static final int PICK_IMAGE_LOCAL = 200;

    private Uri fileUri;
    private Uri cropUri;

    /**
     * Slot index (0, 1 or 2) that the next sex, birthday or photo result applies to. onClick sets
     * it before showing a dialog, and the dialog handlers, setHeader and createCoverUri all read
     * it, so it must be set before any of those run.
     */
    private int changDataIndex;
    private String mSex;
    private Dialog mBirthdayDialog;
    /**
     * Image loader options for server header images; showImageOnFail falls back to the default
     * child header.
     */
    private DisplayImageOptions options;

    /**
     * Also acts as the mode switch: the text 编辑 means fields are read-only, and 保存 means fields
     * are editable and a tap saves.
     */
    @ViewInject(R.id.tv_save)
    TextView tvSave;

    /**
     * Compressed header file waiting to be uploaded for slot 0; wellFile2 and wellFile3 do the
     * same for slots 1 and 2. A null value means no new photo, and the save then skips the header
     * upload.
     */
    private File wellFile1;
    private File wellFile2;
    private File wellFile3;

    private InputMethodManager imm;
    private SpotsDialog spotsDialog;

    /**
     * Children in slot order, so index i is shown in card i+1. Dialog handlers and save handlers
     * index into it directly, which requires the index to be below size().
     */
    private ArrayList<ChildBean> children = new ArrayList<>();
    /**
     * Snapshots of each rendered child's toString(), taken in updateUI.
     */
    private String childStr1;
    private String childStr2;
    private String childStr3;
    private AlertDialog sexChooseDialog;

    /**
     * Sex code chosen in the sex dialog: "0" for 男 and "1" for 女, matching the item positions. It
     * starts at "1" to agree with the dialog's preselected item.
     */
    private String tempSex = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_child_info);
        ViewUtils.inject(this);
        // Created before loadData, because loadData shows this spinner right away.
        spotsDialog = new SpotsDialog(this,"拼命加载中...");
        setToolBarReplaceActionBar();
        // Starts the asynchronous fetch. The dialogs built below only need to exist before the
        // user can tap a field, and the response is rendered later through updateUI.
        loadData();
        initBirthdayDialog();
        initSexSelect();
        initPhotoDialog();
        initUploadCallback();
        setEnable(true);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // May pop the system permission prompt for storage, camera and phone state as soon as the
        // screen opens.
        mPermission = checkPublishPermission();
        setListener();
    }

    /**
     * Makes the toolbar the action bar with an up arrow that simply finishes this screen.
     */
    private void setToolBarReplaceActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Fetches this user's children and renders them. A non-200 code is treated as an empty
     * account: the list gets one blank placeholder so a first child can be entered at once.
     */
    private void loadData() {
        spotsDialog.show();
        // The token is built from the same number and id values that are posted next to it.
        String token = requestSetTools.getInstence().
                addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .build();
        OkHttpUtils.post().
                url("https://www.library-host.example/Bookadmin/Admin/Wxapi/get_userbaby").
                addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("id", UserInfo.getInstance().getUserId())
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("获取小孩的信息列表=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    obj.getString("value");
                    String data = obj.getString("data");
                    // The code is read before the branch, and "value" and "data" are read with
                    // getString, so a reply missing any of these keys throws JSONException and
                    // nothing is rendered.
                    if (code == 200) {
                        //有数据
                        children.clear();
                        // The parsed list replaces the field object, so any earlier references to
                        // the old list no longer see updates.
                        children = (ArrayList<ChildBean>) GsonUtil.GsonToArrayList(data, ChildBean.class);
                    } else {
                        children.clear();
                        //没有数据==再增加一个元素
                        ChildBean bean = new ChildBean();
                        bean.setBb_id(null);
                        bean.setBb_birthday("2017-11-15");
                        bean.setBb_nickname("");
                        bean.setBb_sex("1");
                        children.add(bean);
                        tvSave.setText("保存");
                        setEnable(true);
                    }
                    // Rendering also resets the upWell flags for the new list.
                    updateUI(children);
                    spotsDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Short taps open editors or save. Long taps on slot 2 and slot 3 widgets offer deletion, and
     * onLongClick has no case for card1.
     */
    private void setListener() {
        sex1.setOnClickListener(this);
        sex2.setOnClickListener(this);
        sex3.setOnClickListener(this);
        birthday1.setOnClickListener(this);
        birthday2.setOnClickListener(this);
        birthday3.setOnClickListener(this);
        childHead1.setOnClickListener(this);
        childHead2.setOnClickListener(this);
        childHead3.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        cardAdd.setOnClickListener(this);
        card1.setOnLongClickListener(this);
        card2.setOnLongClickListener(this);
        card3.setOnLongClickListener(this);
        sex1.setOnLongClickListener(this);
        sex2.setOnLongClickListener(this);
        sex3.setOnLongClickListener(this);
        birthday1.setOnLongClickListener(this);
        birthday2.setOnLongClickListener(this);
        birthday3.setOnLongClickListener(this);
    }

    /**
     * Toggles every editable widget in all three slots together, including hidden ones; true is
     * edit mode and false is the read-only state after a successful save.
     */
    private void setEnable(boolean b) {
        edit1.setEnabled(b);
        edit2.setEnabled(b);
        edit3.setEnabled(b);
        sex1.setEnabled(b);
        sex2.setEnabled(b);
        sex3.setEnabled(b);
        birthday1.setEnabled(b);
        birthday2.setEnabled(b);
        birthday3.setEnabled(b);
        childHead1.setEnabled(b);
        childHead2.setEnabled(b);
        childHead3.setEnabled(b);
    }

    /**
     * Fills slot 0 and makes its card visible. Sex code "1" shows 女 and any other code shows 男.
     */
    private void setFirstChild(ChildBean child) {
        card1.setVisibility(View.VISIBLE);
        edit1.setText(child.getBb_nickname());
        if (child.getBb_sex().equals("1")) {
            sex1.setText("女");
        } else {
            sex1.setText("男");
        }
        birthday1.setText(child.getBb_birthday());
        // Expects yyyy-MM-dd. For "2017-11-15", month 11 and day 15 give the constellation and
        // year 2017 gives the zodiac. A birthday without three numeric parts throws here.
        String[] s = child.getBb_birthday().split("-");
        constellation1.setText(TimeUtils.getConstellation(Integer.valueOf(s[1]), Integer.valueOf(s[2])));
        zodiac1.setText(TimeUtils.getZodiac(Integer.valueOf(s[0])));

        // A header path longer than three characters is treated as a server path and appended to
        // the site root. A null or shorter value shows the bundled default picture.
        if (child.getBb_header()!=null&&child.getBb_header().length() > 3) {
            ImageLoader.getInstance().displayImage("https://www.library-host.example" + child.getBb_header(), childHead1, options);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_children_header, childHead1);
        }
    }

    /**
     * Same rendering as setFirstChild, applied to slot 1's widgets.
     */
    private void setSecondChild(ChildBean child) {
        card2.setVisibility(View.VISIBLE);
        edit2.setText(child.getBb_nickname());
        if (child.getBb_sex().equals("1")) {
            sex2.setText("女");
        } else {
            sex2.setText("男");
        }
        birthday2.setText(child.getBb_birthday());
        String[] s = child.getBb_birthday().split("-");
        constellation2.setText(TimeUtils.getConstellation(Integer.valueOf(s[1]), Integer.valueOf(s[2])));
        zodiac2.setText(TimeUtils.getZodiac(Integer.valueOf(s[0])));

        if (child.getBb_header()!=null&&child.getBb_header().length() > 3) {
            ImageLoader.getInstance().displayImage("https://www.library-host.example" + child.getBb_header(), childHead2, options);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_children_header, childHead2);
        }
    }

    /**
     * Same rendering as setFirstChild, applied to slot 2's widgets.
     */
    private void setThirdChild(ChildBean child) {
        card3.setVisibility(View.VISIBLE);
        edit3.setText(child.getBb_nickname());
        if (child.getBb_sex().equals("1")) {
            sex3.setText("女");
        } else {
            sex3.setText("男");
        }
        birthday3.setText(child.getBb_birthday());
        String[] s = child.getBb_birthday().split("-");
        constellation3.setText(TimeUtils.getConstellation(Integer.valueOf(s[1]), Integer.valueOf(s[2])));
        zodiac3.setText(TimeUtils.getZodiac(Integer.valueOf(s[0])));

        if (child.getBb_header()!=null&&child.getBb_header().length() > 3) {
            ImageLoader.getInstance().displayImage("https://www.library-host.example" + child.getBb_header(), childHead3, options);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_children_header, childHead3);
        }
    }

    /**
     * Builds the options used for server header images: memory and disk caching with RGB_565
     * bitmaps.
     */
    public void initOptions() {
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_children_header)
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * Builds the sex dialog once; changDataIndex decides which child it edits each time it is
     * shown.
     */
    private void initSexSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择性别");
        final String[] sex = {"男", "女"};
        // Item 1 (女) is preselected, matching the default tempSex of "1".
        builder.setSingleChoiceItems(sex, 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item position doubles as the stored sex code, so 男 becomes "0" and 女 becomes
                // "1".
                tempSex = String.valueOf(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes both the label and the child bean, so the chosen sex reaches the server
                // on the next save.
                switch (changDataIndex) {
                    case 0:
                        if ("1".equals(tempSex)) {
                            sex1.setText("女");
                        } else {
                            sex1.setText("男");
                        }
                        children.get(0).setBb_sex(tempSex);
                        break;
                    case 1:
                        if ("1".equals(tempSex)) {
                            sex2.setText("女");
                        } else {
                            sex2.setText("男");
                        }
                        children.get(1).setBb_sex(tempSex);
                        break;
                    case 2:
                        if ("1".equals(tempSex)) {
                            sex3.setText("女");
                        } else {
                            sex3.setText("男");
                        }
                        children.get(2).setBb_sex(tempSex);
                        break;
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling restores the default code "1" and leaves the child unchanged.
                tempSex = "1";
            }
        });
        // The dialog cannot be dismissed by tapping outside, so it closes only through one of its
        // two buttons.
        builder.setCancelable(false);
        sexChooseDialog=builder.create();
    }

    /**
     * Both branches use the same listener, which compresses the produced file; only the helper's
     * third argument differs, false above API 23 (M) and true at or below it.
     */
    private void initUploadCallback() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {

                @Override
                public void onFinish(File outputFile, Uri outputUri) {

                    compressPic(outputFile.getPath());

                }
            }, false);
        } else {
            mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {

                @Override
                public void onFinish(File outputFile, Uri outputUri) {

                    compressPic(outputFile.getPath());

                }
            }, true);
        }
    }


    /**
     * Request code used by cropImage for the system crop activity.
     */
    public static final int CROP_CHOOSE = 10;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // One button both enters edit mode and saves, depending on its current text.
            case R.id.tv_save:
//                处理数据
                if (tvSave.getText().toString().equals("编辑")) {
                    tvSave.setText("保存");
                    setEnable(true);
                } else {
                    // Hides the keyboard before the requests go out.
                    imm.hideSoftInputFromWindow(edit1.getWindowToken(), 0); //强制隐藏键盘
                    // The cases fall through on purpose. With three children, slots 3, 2 and 1 are
                    // all checked, and the first empty nickname shows a toast and aborts the save
                    // before any request is sent.
                    switch (children.size()) {
                        case 3:
                            if(TextUtils.isEmpty(edit3.getText().toString())){
                                ToastUtils.showShortToast(NewChildInfoActivity.this,"用户名不能为空");
                                return ;
                            }
                        case 2:
                            if(TextUtils.isEmpty(edit2.getText().toString())){
                                ToastUtils.showShortToast(NewChildInfoActivity.this,"用户名不能为空");
                                return ;
                            }
                        case 1:
                            if(TextUtils.isEmpty(edit1.getText().toString())){
                                ToastUtils.showShortToast(NewChildInfoActivity.this,"用户名不能为空");
                                return ;
                            }
                    }
                    // The spinner stays up until checkAllWell passes or a request reports failure.
                    spotsDialog.show();
                    // Also falls through, so one tap sends one request per child, from the last
                    // slot down. For two children, where slot 0 has id "7" and slot 1 has no id,
                    // slot 1 goes to addInfo and slot 0 goes to changeInfo, and the screen locks
                    // only after both succeed.
                    switch (children.size()) {
                        case 3:
                            children.get(2).setBb_nickname(edit3.getText().toString());
                            // A blank id means the child was never stored on the server, so it is
                            // added; otherwise its existing record is changed.
                            if (TextUtils.isEmpty(children.get(2).getBb_id())) {
//                            添加
                                addInfo(edit3.getText().toString(),
                                        children.get(2).
                                                getBb_sex(), children.get(2).getBb_birthday(), wellFile3, 2);
                            } else {
                                changeInfo(children.get(2).getBb_id(),
                                        edit3.getText().toString(),
                                        children.get(2).getBb_sex(), children.get(2).getBb_birthday(),
                                        wellFile3, 2);
                            }
                        case 2:
                            children.get(1).setBb_nickname(edit2.getText().toString());
                            if (TextUtils.isEmpty(children.get(1).getBb_id())) {
//                            添加
                                addInfo(edit2.getText().toString(),
                                        children.get(1).
                                                getBb_sex(), children.get(1).getBb_birthday(), wellFile2, 1);
                            } else {
                                changeInfo(children.get(1).getBb_id(),
                                        edit2.getText().toString(),
                                        children.get(1).getBb_sex(), children.get(1).getBb_birthday(),
                                        wellFile2, 1);
                            }
                        case 1:
                            children.get(0).setBb_nickname(edit1.getText().toString());
                            if (TextUtils.isEmpty(children.get(0).getBb_id())) {
//                            添加
                                addInfo(edit1.getText().toString(),
                                        children.get(0).
                                                getBb_sex(), children.get(0).getBb_birthday(), wellFile1, 0);
                            } else {
                                changeInfo(children.get(0).getBb_id(),
                                        edit1.getText().toString(),
                                        children.get(0).getBb_sex(), children.get(0).getBb_birthday(),
                                        wellFile1, 0);
                            }
                            break;
                        default:
                            break;
                    }

                }
                break;
            // Each editor tap records its slot in changDataIndex before the shared dialog opens,
            // so the dialog's result lands on the right child.
            case R.id.tv_sex1:
                changDataIndex = 0;
                sexChooseDialog.show();
                break;
            case R.id.iv_childhead1:
                changDataIndex = 0;
                mPicChsDialog.show();
                break;
            case R.id.tv_birthday1:
                changDataIndex = 0;
                mBirthdayDialog.show();
                break;
            case R.id.tv_sex2:
                changDataIndex = 1;
                sexChooseDialog.show();
                break;
            case R.id.iv_childhead2:
                changDataIndex = 1;
                mPicChsDialog.show();
                break;
            case R.id.tv_birthday2:
                changDataIndex = 1;
                mBirthdayDialog.show();
                break;
            case R.id.tv_sex3:
                changDataIndex = 2;
                sexChooseDialog.show();
                break;
            case R.id.iv_childhead3:
                changDataIndex = 2;
                mPicChsDialog.show();
                break;
            case R.id.tv_birthday3:
                changDataIndex = 2;
                mBirthdayDialog.show();
                break;
            // Appends a blank child with the same defaults as loadData's placeholder and switches
            // to edit mode so it can be filled in.
            case R.id.card_add:
                ChildBean bean = new ChildBean();
                bean.setBb_id(null);
                bean.setBb_nickname("");
                bean.setBb_sex("1");
                bean.setBb_birthday("2017-11-15");
                children.add(bean);
                updateUI(children);
                tvSave.setText("保存");
                setEnable(true);
                break;
            case R.id.birthday_btn_cancel:
                mBirthdayDialog.dismiss();
                break;
            // mBirthday is null until the wheel has reported a finished scroll, and the else
            // branch then keeps the current birthday.
            case R.id.birthday_btn_sure:
                if (mBirthday != null) {
                    mBirthdayDialog.dismiss();
                    // Normalises the wheel value through a number. For "2015-03-08", this gives
                    // 20150308 and then "2015-03-08" again. The substrings assume eight digits, so
                    // month and day must arrive zero-padded.
                    String s = mBirthday.replace("-", "");
                    long time = Integer.valueOf(s);
                    if (!isScoll) {
                        time = (Long.valueOf(19960101));
                    }
                    LogUtils.i("" + time);
                    mBirthday = ("" + time).trim().toString();
                    mBirthday = mBirthday.substring(0, 4) + "-" + mBirthday.substring(4, 6) + "-" + mBirthday.substring(6, 8);
                    // Updates the label, the bean that save reads, and the derived constellation
                    // and zodiac for the slot chosen earlier.
                    switch (changDataIndex) {
                        case 0:
                            birthday1.setText(mBirthday);
                            children.get(0).setBb_birthday(mBirthday);
                            String[] s1 = mBirthday.split("-");
                            constellation1.setText(TimeUtils.getConstellation(Integer.valueOf(s1[1]), Integer.valueOf(s1[2])));
                            zodiac1.setText(TimeUtils.getZodiac(Integer.valueOf(s1[0])));
                            break;
                        case 1:
                            birthday2.setText(mBirthday);
                            children.get(1).setBb_birthday(mBirthday);
                            String[] s2 = mBirthday.split("-");
                            constellation2.setText(TimeUtils.getConstellation(Integer.valueOf(s2[1]), Integer.valueOf(s2[2])));
                            zodiac2.setText(TimeUtils.getZodiac(Integer.valueOf(s2[0])));
                            break;
                        case 2:
                            birthday3.setText(mBirthday);
                            children.get(2).setBb_birthday(mBirthday);
                            String[] s3 = mBirthday.split("-");
                            constellation3.setText(TimeUtils.getConstellation(Integer.valueOf(s3[1]), Integer.valueOf(s3[2])));
                            zodiac3.setText(TimeUtils.getZodiac(Integer.valueOf(s3[0])));
                            break;

                    }

                } else {
                    // Closing without a scroll leaves the previous birthday untouched.
                    mBirthdayDialog.dismiss();//没滚动过：保留原来的生日
                }
                break;
            // Both photo paths close the sheet right after launching; the result comes back
            // through onActivityResult.
            case R.id.chos_camera:
                //拍照
                mLqrPhotoSelectUtils.takePhoto();
                mPicChsDialog.dismiss();
                break;
            case R.id.pic_lib:
                //从相册选择
                mLqrPhotoSelectUtils.selectPhoto();
                mPicChsDialog.dismiss();
                break;
            case R.id.dialog_btn_cancel:
                mPicChsDialog.dismiss();
                break;
        }
    }


    /**
     * Re-renders all slots from the list. Cards are hidden first, so a shorter list leaves no
     * stale card showing.
     */
    private void updateUI(ArrayList<ChildBean> list) {
        // Empty slots start out counted as saved so checkAllWell ignores them; each filled slot is
        // set back to false below.
        upWell = new boolean[]{true, true, true};//没有孩子的位置不用保存
        card1.setVisibility(View.GONE);
        card2.setVisibility(View.GONE);
        card3.setVisibility(View.GONE);
        if (list.size() == 3) {
            cardAdd.setVisibility(View.GONE);
        } else {
            cardAdd.setVisibility(View.VISIBLE);
        }
        // Falls through from the highest filled slot down. A list of two fills slots 1 and 0 and
        // leaves upWell as {false, false, true}. An empty list fills nothing, and all three cards
        // stay hidden.
        switch (list.size()) {
            case 3:
                setThirdChild(list.get(2));
                childStr3 = list.get(2).toString();
                upWell[2] = false;
            case 2:
                setSecondChild(list.get(1));
                childStr2 = list.get(1).toString();
                upWell[1] = false;
            case 1:
                setFirstChild(list.get(0));
                childStr1 = list.get(0).toString();
                upWell[0] = false;
                break;
        }
    }


    /**
     * One flag per slot; true means the slot has nothing pending. Save responses and delData set
     * entries to true, and updateUI resets them.
     */
    private boolean[] upWell = {true, true, true};

    /**
     * 日期选择对话框
     */
    private void initBirthdayDialog() {
        // Bottom-anchored, full-width birthday wheel. Its sure and cancel buttons are handled in
        // onClick, and the wheel reports each finished scroll to this activity.
        mBirthdayDialog = new Dialog(this, R.style.floag_dialog);
        mBirthdayDialog.setContentView(R.layout.dialog_children_birthday_choose);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        Window dlgwin = mBirthdayDialog.getWindow();

        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        dlgwin.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        lp.width = display.getWidth(); //设置宽度
        mBirthdayDialog.getWindow().setAttributes(lp);
        mBirthdayDialog.findViewById(R.id.birthday_btn_cancel).setOnClickListener(NewChildInfoActivity.this);
        mBirthdayDialog.findViewById(R.id.birthday_btn_sure).setOnClickListener(NewChildInfoActivity.this);
        ChildrenBirthdayLayout birthdayLayout = (ChildrenBirthdayLayout) mBirthdayDialog.findViewById(R.id.birthday_layout);
        birthdayLayout.setOnBirthdayScrollListener(this);
    }

    /**
     * Nothing needs doing when scrolling starts; only the final value matters.
     */
    @Override
    public void onBirthdayScrollingStarted(WheelView wheel) {

    }

    /**
     * Set to true by the first finished wheel scroll and not reset afterwards.
     */
    private boolean isScoll = false;


    /**
     * Last date reported by the wheel. It is reformatted in place when the birthday dialog is
     * confirmed.
     */
    private String mBirthday;


    /**
     * Only stores the value. Nothing is applied to a child until the sure button is pressed.
     */
    @Override
    public void onBirthdayScrollingFinished(WheelView wheel, String birthday) {
        mBirthday = birthday;
        this.isScoll = true;
    }

    /**
     * Same bottom-sheet layout as the birthday dialog, with camera, gallery and cancel buttons
     * routed to onClick.
     */
    private void initPhotoDialog() {
        mPicChsDialog = new Dialog(this, R.style.floag_dialog);
        mPicChsDialog.setContentView(R.layout.dialog_pic_choose);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        Window dlgwin = mPicChsDialog.getWindow();

        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        dlgwin.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        lp.width = display.getWidth(); //设置宽度
        mPicChsDialog.getWindow().setAttributes(lp);
        mPicChsDialog.findViewById(R.id.chos_camera).setOnClickListener(this);
        mPicChsDialog.findViewById(R.id.pic_lib).setOnClickListener(this);
        mPicChsDialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
    }


    /**
     * 启动拍照或者选择图片
     *
     * @param type 100: 启动拍照
     *             200: 选择本地图片
     */
    public Uri pickImage(boolean mPermission, int type) {
        // Without permission it shows a toast and returns null. Otherwise it prepares a file URI
        // for the current slot and starts the camera or the gallery, and the returned URI is the
        // one it created.
        Uri fileUri = null;
        if (!mPermission) {
            ToastUtils.showToastInCenter(NewChildInfoActivity.this, 1, "权限不足", 0);
            fileUri = null;
        } else {
            switch (type) {
                case PICK_IMAGE_CAMERA:
                    // The camera writes straight to this URI, named for the current slot with an
                    // empty suffix.
                    fileUri = createCoverUri("",changDataIndex, true);

                    Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(intent_photo, PICK_IMAGE_CAMERA);
                    break;
                case PICK_IMAGE_LOCAL:

                    // The gallery intent does not carry this URI; it is only created and returned.
                    fileUri = createCoverUri("_select",changDataIndex, true);
                    // 去相册获取
                    Intent intent_album = new Intent("android.intent.action.GET_CONTENT");
                    intent_album.setType("image/*");
                    startActivityForResult(intent_album, PICK_IMAGE_LOCAL);
                    break;
            }

        }
        return fileUri;
    }


    /**
     * 创建图片Uri
     */
    public Uri createCoverUri(String name, int position, boolean noSave) {
        //获取文件名
        String filename =UserInfo.getInstance().getId()+"_child"+name+position + ".jpg";
        //获取文件路径
        String path = SDCardUtils.getSDCardPath() + Contants.getAppPtah(this) + File.separator + "head";
        // The file name is the user id, "_child", the suffix and the slot. For id "42", suffix
        // "_crop" and slot 1, it is "42_child_crop1.jpg" in the app's head folder on external
        // storage.
        File outputImage = new File(path, filename);
        Uri uri = null;
        // Without storage permission it only asks for it, using request code 2, and returns null;
        // the caller must cope with a null URI.
        if (ContextCompat.checkSelfPermission(NewChildInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(NewChildInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            try {
                //创建文件夹
                File pathFile = new File(path);
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }

                // Deleting a leftover file from an earlier pick means the new image never mixes
                // with old data.
                if (outputImage.exists()) {
                    //如果文件存在，则删除
                    outputImage.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastInCenter(NewChildInfoActivity.this, 1, "生成失败", 0);
            }
            //创建imageUri
            if (noSave) {
                // A content URI from FileProvider is used above API 23 for URIs handed to other
                // apps; otherwise, and whenever noSave is false, a plain file URI is returned.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    uri = Uri.fromFile(outputImage);
                } else {
                    uri = FileProvider.getUriForFile(this, FileProviderUtils.getFileProviderName(this), outputImage);
                }
            } else {
                uri = Uri.fromFile(outputImage);
            }

        }
        return uri;
    }


    /**
     * Collects whichever of storage, camera and phone-state permissions are missing and requests
     * them together with code 2. It returns true only when none are missing, or on versions below
     * API 23 where this runtime check is skipped.
     */
    public boolean checkPublishPermission() {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= 23) {
            //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            // Returns false whenever it had to ask, even if the user grants everything afterwards.
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 2);
                hasPermission = false;
            } else {
                hasPermission = true;
            }
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }


    /**
     * 裁剪图片
     */
    public Uri cropImage(Uri uri) {

        // Asks the system crop activity for a square 500 by 500 JPEG written to a "_crop" file URI
        // for the current slot; the result arrives with request code CROP_CHOOSE.
        Uri cropUri = createCoverUri("_crop",changDataIndex, false);
        // Grants the camera package read and write access to the source URI so the crop activity
        // can open it.
        grantUriPermission("com.android.camera", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
        intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
        intent.putExtra("aspectY", 1);// 这两项为裁剪框的比例.
        intent.putExtra("outputX", 500); // 输出图片大小
        intent.putExtra("outputY", 500);// 输出图片大小
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, CROP_CHOOSE);

        return cropUri;

    }


    /**
     * 压缩图片
     *
     * @param srcPath
     */
    public void compressPic(String srcPath) {

        // Shrinks the photo so its longer side is at most 200 px, overwrites the same file as JPEG
        // at quality 90, and then shows it in the current slot.
        File file = new File(srcPath);
        LogUtils.i("压缩之前图片的大小" + file.length() / 1024);
        BitmapFactory.Options op = new BitmapFactory.Options();

        // 只读取图片尺寸
        op.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // loaded; the flag is cleared before the real decode.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, op); // 此时返回的bitmap为null
        op.inJustDecodeBounds = false;
        // 缩放图片的尺寸
        float w = op.outWidth;
        float h = op.outHeight;
        LogUtils.i("压缩前图片宽高：" + "width=" + w + " height=" + h);
        float hh = 200f;
        float ww = 200f;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        float be = 1.0f;
        // The scale factor comes from the longer side. A 3000 by 4000 photo takes the height
        // branch: 4000 / 200 = 20. Images whose sides are both 200 px or less keep a factor of 1.
        if (w >= h && w > ww) {
            be = w / ww;
        } else if (w < h && h > hh) {
            be = h / hh;
        }
        if (be <= 0) {
            be = 1.0f;
        }
        // The cast truncates, so a factor of 2.7 samples at 2. This only reduces memory use during
        // the decode; the exact size is set by the rescale below.
        op.inSampleSize = (int) be;// 设置采样率
        bitmap = BitmapFactory.decodeFile(srcPath, op);

        // The target size keeps the aspect ratio. Using the 3000 by 4000 example, 3000 / 20 = 150
        // and 4000 / 20 = 200.
        int desWidth = (int) (w / be);
        int desHeight = (int) (h / be);
        bitmap = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, true);

        FileOutputStream fOut = null;
        try {
            // Writes over the source file itself, so the photo helper's output is replaced by the
            // compressed copy.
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

        // setHeader decodes the file again for display, so recycling this bitmap afterwards does
        // not affect the ImageView.
        setHeader(file);
        bitmap.recycle();

    }

    /**
     * Records the compressed file for the slot in changDataIndex, for the next save to upload, and
     * previews it in that slot's header view.
     */
    private void setHeader(File wellfile) {
        switch (changDataIndex) {
            case 0:
                wellFile1 = wellfile;
                childHead1.setImageBitmap(BitmapFactory.decodeFile(wellfile.getPath()));
                break;
            case 1:
                wellFile2 = wellfile;
                childHead2.setImageBitmap(BitmapFactory.decodeFile(wellfile.getPath()));
                break;
            case 2:
                wellFile3 = wellfile;
                childHead3.setImageBitmap(BitmapFactory.decodeFile(wellfile.getPath()));
                break;
        }
    }

    /**
     * 上传头像
     *
     * @param file
     * @param babyId
     * @param index
     */
    public void upLoadHeader(File file, String babyId, final int index) {
        // Posts the header as a multipart "header" file for the given baby id. With a null file it
        // only logs and returns, and the slot's upWell flag stays unchanged.
        if (file == null) {
            LogUtils.i("文件为空");
            return;
        }
        LogUtils.i("文件名：" + file.getName());
        try {
            FileInputStream fis = new FileInputStream(file);
            long l = fis.available();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "YOUR_APP_KEY");
        headers.put("APP-Secret", "YOUR_APP_SECRET");
        // The token is derived from the number and baby_id that are posted with the file.
        String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("baby_id", babyId)
                .build();
        OkHttpUtils.post().
                headers(headers).
                url("https://www.library-host.example/Bookadmin/Admin/Wxapi/user_baby_header").
                addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("baby_id", babyId)
                .addFile("header", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("上传出错：" + e.getMessage());
                        spotsDialog.dismiss();
                        ToastUtils.showShortToast(NewChildInfoActivity.this,"头像修改失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("上传头像：" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            obj.getString("data");
                            // A successful upload marks this slot done; the last slot to finish
                            // dismisses the spinner and returns the screen to read-only mode.
                            if (code == 200) {
                                // Clearing both loader caches means cached copies of earlier
                                // header images are not shown again.
                                ImageLoader.getInstance().clearDiskCache();
                                ImageLoader.getInstance().clearMemoryCache();
                                upWell[index] = true;
                                if (checkAllWell()) {
                                    spotsDialog.dismiss();
                                    tvSave.setText("编辑");
                                    setEnable(false);
                                    ToastUtils.showShortToast(NewChildInfoActivity.this,"修改成功");
                                }
                            } else {
                                // A failure stops the spinner and leaves this slot unmarked, so
                                // the screen stays in edit mode for another try.
                                spotsDialog.dismiss();
                                ToastUtils.showShortToast(NewChildInfoActivity.this,"头像修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Saves an existing child's nickname, sex and birthday. On success it either chains the header
     * upload for this slot or, with no new photo, marks the slot done itself.
     */
    private void changeInfo(final String baby, final String nickName, final String sexNum, final String birthday, final File wellFile, final int index) {
        LogUtils.i("修改小孩信息参数=baby_id=" + baby + " sex=" + sexNum + " birthday=" + birthday + " nickname=" + nickName);
        String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("baby_id", baby)
                .addParams("sex", sexNum)
                .addParams("birthday", birthday)
                .addParams("nickname", nickName)
                .build();
        OkHttpUtils.post().
                url("https://www.library-host.example/Bookadmin/Admin/Wxapi/save_userbaby").
                addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("baby_id", baby)
                .addParams("sex", sexNum)
                .addParams("birthday", birthday)
                .addParams("nickname", nickName)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("修改小孩信息结果=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    obj.getString("value");
                    obj.getString("data");
                    if (code == 200) {
                        // When a photo is pending, completion is left to upLoadHeader, so the slot
                        // is marked only after both requests succeed.
                        if (wellFile != null) upLoadHeader(wellFile, baby, index);
                        else {
                            upWell[index] = true;
                            if (checkAllWell()) {
                                spotsDialog.dismiss();
                                tvSave.setText("编辑");
                                setEnable(false);
                                ToastUtils.showShortToast(NewChildInfoActivity.this,"修改成功");
                            }
                        }
                    } else {
                        ToastUtils.showShortToast(NewChildInfoActivity.this, "修改失败");
                        spotsDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a new child for this user. The server returns the new id in "data", which the header
     * upload then uses.
     */
    private void addInfo(final String nickName, final String sexNum, final String birthday, final File wellFile, final int index) {
        final String number = BookApplication.getInstance().getNumber();
        final String token = requestSetTools.getInstence().addParams("number", number)
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("sex", sexNum)
                .addParams("birthday", birthday)
                .addParams("nickname", nickName)
                .build();
        OkHttpUtils.post().
                url("https://www.library-host.example/Bookadmin/Admin/Wxapi/add_userbaby").
                addParams("token", token)
                .addParams("number", number)
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("sex", sexNum)
                .addParams("birthday", birthday)
                .addParams("nickname", nickName)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("添加小孩信息number=" + number);
                LogUtils.i("添加小孩信息结果=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    obj.getString("value");
                    String data = obj.getString("data");
                    if (code == 200) {
                        // Storing the new id means a later save of this child goes through
                        // changeInfo instead of adding it again.
                        children.get(index).setBb_id(data);
                        if (wellFile != null) upLoadHeader(wellFile, data, index);
                        else {
                            upWell[index] = true;
                            if (checkAllWell()) {
                                spotsDialog.dismiss();
                                tvSave.setText("编辑");
                                setEnable(false);
                                ToastUtils.showShortToast(NewChildInfoActivity.this,"修改成功");
                            }
                        }
                    } else {
                        ToastUtils.showShortToast(NewChildInfoActivity.this, "添加失败");
                        spotsDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Only RESULT_OK results go to the photo helper, which can then report the finished file to
     * compressPic.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
        }
        // A result code of 100 reloads the child list from the server.
        if (resultCode == 100) {
            loadData();
        }
    }

    /**
     * Returns false and shows a toast for the first empty or null field, checking nickname, then
     * sex, then birthday.
     */
    private boolean txtTest(String nickName, String sexNum, String birthday) {
        if (nickName == null || nickName.equals("")) {
            ToastUtils.showShortToast(this, "请设置昵称");
            return false;
        }
        if (sexNum == null || sexNum.equals("")) {
            ToastUtils.showShortToast(this, "请设置性别");
            return false;
        }
        if (birthday == null || birthday.equals("")) {
            ToastUtils.showShortToast(this, "请设置生日");
            return false;
        }
        return true;
    }

    /**
     * 检查是不是都更新了
     *
     * @return 是true
     */
    private boolean checkAllWell() {
        // True only when all three upWell flags are set, meaning every filled slot has finished
        // saving.
        for (int i = 0; i < upWell.length; i++) {
            if (!upWell[i]) {
                return false;
            }
        }
        return true;
    }


    /**
     * Offers deletion of the child in slot 2 or slot 3. The button labels are reversed relative to
     * the builder methods: the positive button reads 取消 and only closes, while the negative button
     * reads 确定 and deletes.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.card2:
            case R.id.tv_sex2:
            case R.id.tv_birthday2:
                CustomDialog.Builder builder2 = new CustomDialog.Builder(this).setMessage("是否删除该孩子信息").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A child without an id exists only locally, so it is removed from the
                        // list and re-rendered without a request; otherwise the server deletes it
                        // first.
                        if (children.get(1).getBb_id() == null) {
                            children.remove(1);
                            updateUI(children);
                        } else delData(children.get(1).getBb_id(), 1);
                    }
                });
                builder2.create().show();
                break;
            case R.id.card3:
            case R.id.tv_sex3:
            case R.id.tv_birthday3:
                CustomDialog.Builder builder3 = new CustomDialog.Builder(this).setMessage("是否删除该孩子信息").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (children.get(2).getBb_id() == null) {
                            children.remove(2);
                            updateUI(children);
                        } else delData(children.get(2).getBb_id(), 2);
                    }
                });
                builder3.create().show();
                break;
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    /**
     * Deletes a stored child on the server and, on success, removes it from the list at the same
     * index. If the list becomes empty, the screen shows a toast and closes.
     */
    private void delData(String babyId, final int position) {
        spotsDialog.show();
        String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("baby_id", babyId)
                .build();
        OkHttpUtils.post().url("https://www.library-host.example/Bookadmin/Admin/Wxapi/del_userbaby")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("baby_id", babyId)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("删除小孩的信息返回=" + response);
                try {
                    JSONObject obj = new JSONObject(response);

                    int code = obj.getInt("code");
                    obj.getString("value");
                    obj.getString("data");
                    if (code == 200) {
                        // The removal happens only after the server confirms, so on failure the
                        // list still matches the server's data.
                        children.remove(position);
                        upWell[position] = true;
                        // Re-rendering shifts the remaining children into lower slots and rebuilds
                        // upWell for the shorter list.
                        if (children.size() > 0) updateUI(children);
                        else {
                            ToastUtils.showShortToast(NewChildInfoActivity.this, "删除成功");
                            finish();
                        }
                    } else {
                        ToastUtils.showShortToast(NewChildInfoActivity.this, "删除失败");
                    }
                    spotsDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
