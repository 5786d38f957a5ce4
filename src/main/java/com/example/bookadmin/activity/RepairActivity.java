/*
 * Lets the user send a problem report: a question title chosen from a popup list, a typed
 * description and up to two photos, posted as one multipart form. onCreate asks HintBiz for the
 * question list and an HTML hint, then builds the photo-source dialog and the LQRPhotoSelectUtils
 * picker, and then wires the clicks. The field optioning records which image slot (1 or 2) the
 * next photo fills. The picker's onFinish calls compressPic, which shrinks the file in place and
 * stores it in imgFile1 or imgFile2. sendAdvise signs the fields into a token with
 * requestSetTools, posts them with OkHttpUtils and attaches whichever image files exist.
 */
package com.example.bookadmin.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.Contants;
import com.example.bookadmin.R;
import com.example.bookadmin.adapter.QuestionAdapter;
import com.example.bookadmin.bean.QuestionBean;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.builder.PostFormBuilder;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.requrest.HintBiz;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.LQRPhotoSelectUtils;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import dmax.dialog.SpotsDialog;

import java.io.File;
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

public class RepairActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.iv_upload)
    ImageView ivUpLoad;
    @ViewInject(R.id.iv_upload2)
    ImageView ivUpLoad2;
    @ViewInject(R.id.intor_et)
    EditText editIntor;
    @ViewInject(R.id.btn_send)
    Button btnSend;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_hint)
    TextView tvHint;
    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;
    private Dialog mPicChsDialog;

    private SpotsDialog mDialog;
    //1：第一张，2：第二张
    private int optioning = 1;
    private PopupWindow pop;
    private QuestionAdapter adapter;
    /**
     * Stays null until the question request succeeds; the title click checks it, so the popup is
     * shown only after pop has been built.
     */
    private ArrayList<QuestionBean> questionList;

    /**
     * Set only by compressPic after it opens the file for writing; while null, sendAdvise attaches
     * nothing for that slot.
     */
    private File imgFile1, imgFile2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);
        ViewUtils.inject(this);

        // The dialog and the picker are created before setListener, so clicks that open the dialog
        // or start the picker find them ready.
        init();
        loadData();
        initPhotoDialog();
        initPicker();
        setListener();
    }


    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivUpLoad.setOnClickListener(this);
        ivUpLoad2.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
    }

    private void init() {
        //界面打开时软键盘不自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDialog = new SpotsDialog(this, "拼命提交中...");
    }

    private void loadData() {

        HintBiz.requestQuestion(new HintBiz.QuestionHintCallback() {
            @Override
            public void success(ArrayList<QuestionBean> list) {
                // The list is kept because the popup's item listener looks entries up by position.
                // On error it stays null and tapping the title does nothing.
                questionList = list;
                initPopWindow(questionList);
            }

            @Override
            public void error(String error) {

            }
        });

        HintBiz.requestQuestionHint(new HintBiz.HintCallback() {
            @Override
            public void success(String msg) {
                // The hint arrives as HTML and is rendered as styled text with Html.fromHtml.
                tvHint.setText(Html.fromHtml(msg));
            }

            @Override
            public void error(String error) {

            }
        });
    }

    /**
     * 初始化popwindow
     *
     * @param list popwindow中的item
     */
    private void initPopWindow(ArrayList<QuestionBean> list) {
        pop = new PopupWindow(this);

        View view = LayoutInflater.from(this).inflate(R.layout.pop_question_list, null);

        ListView listView = (ListView) view.findViewById(R.id.lv_question);

        adapter = new QuestionAdapter(this, list);

        listView.setAdapter(adapter);

        pop.setContentView(view);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half the height stored in Contants.displayHeight; for example, 960 px when it is 1920.
        pop.setHeight(Contants.displayHeight / 2);
        pop.setFocusable(true);
        // A background drawable, together with setFocusable(true), lets a touch outside the popup
        // or the back key dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row n of the adapter and entry n of questionList come from the same list, so the
                // tapped row's value becomes the title.
                tvTitle.setText(questionList.get(position).getValue());
                pop.dismiss();
            }
        });
    }

    private void initPhotoDialog() {
        mPicChsDialog = new Dialog(RepairActivity.this, R.style.floag_dialog);
        mPicChsDialog.setContentView(R.layout.dialog_pic_choose);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window dlgwin = mPicChsDialog.getWindow();
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        dlgwin.setGravity(Gravity.BOTTOM);
        // Full display width with bottom gravity makes the chooser span the screen along its
        // bottom edge.
        lp.width = display.getWidth();
        mPicChsDialog.getWindow().setAttributes(lp);


        // All three buttons share this activity's onClick, which tells them apart by view id.
        mPicChsDialog.findViewById(R.id.chos_camera).setOnClickListener(this);
        mPicChsDialog.findViewById(R.id.pic_lib).setOnClickListener(this);
        mPicChsDialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
    }

    private void initPicker() {
        mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                ToastUtils.showShortToast(RepairActivity.this,outputFile.getAbsolutePath());
                // The slot is chosen by optioning as it was when the dialog opened. compressPic
                // rewrites the file before the image is loaded from the same URI.
                if (optioning == 1){
                    compressPic(outputFile);
                    ImageLoader.getInstance().displayImage(outputUri.toString(), ivUpLoad);
                } else if (optioning == 2){
                    compressPic(outputFile);
                    ImageLoader.getInstance().displayImage(outputUri.toString(), ivUpLoad2);
                }
            }

        }, false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击标题spinner
            case R.id.tv_title:
                if (questionList != null) {
                    pop.showAsDropDown(tvTitle);
                }
                break;
            //弹出选择图片的方式
            case R.id.iv_upload:
                // When a permission is missing, the check requests it and returns false, so
                // optioning is not changed and the user has to tap again after granting.
                if (checkPublishPermission()) {
                    optioning = 1;
                    mPicChsDialog.show();
                }
                break;
            case R.id.iv_upload2:
                if (checkPublishPermission()) {
                    optioning = 2;
                    mPicChsDialog.show();
                }
                break;
            case R.id.btn_send:
                //提交建议
                sendAdvise(tvTitle.getText().toString().trim(), editIntor.getText().toString().trim());
                break;
            //拍照
            case R.id.chos_camera:
                mPicChsDialog.dismiss();
                mLqrPhotoSelectUtils.takePhoto();
                break;
            //相冊
            case R.id.pic_lib:
                mPicChsDialog.dismiss();
                mLqrPhotoSelectUtils.selectPhoto();
                break;
            case R.id.dialog_btn_cancel:
                mPicChsDialog.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick is not passed to the picker, so onFinish does not run and
        // both slots stay as they were.
        if (resultCode == RESULT_OK) {
            mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
        }
    }

    public boolean checkPublishPermission() {
        // Below API 23 permissions are granted at install time, so the method returns true at
        // once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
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
            if (permissions.size() != 0) {
                // Request code 2. onRequestPermissionsResult only calls super, so nothing resumes
                // on its own after the user answers.
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[]{}),
                        2);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 提交建议时提交的内容
     *
     * @param title 标题
     * @param msg   建议正文
     */
    private void sendAdvise(String title, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        // Without a title only a toast is shown; no request is sent and the dialog stays closed.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShortToast(this, "问题不能为空");
        } else {
            mDialog.show();

            Map<String, String> headers = new HashMap<>();
            headers.put("APP-Key", "YOUR_APP_KEY");
            headers.put("APP-Secret", "YOUR_APP_SECRET");

            // The token is built from the same five name-value pairs that the form sends below.
            // Changing a field in one place but not the other makes them disagree.
            String token = requestSetTools.getInstence()
                    .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                    .addParams("id", UserInfo.getInstance().getUserId())
                    .addParams("title", title)
                    .addParams("intro", msg)
                    .addParams("type", "1")
                    .build();

            PostFormBuilder builder = OkHttpUtils.post()
                    .headers(headers)
                    .url("https://www.bookcase.example/Bookadmin/Admin/Wxapi/user_advice")
                    .addParams("token", token)
                    .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                    .addParams("id", UserInfo.getInstance().getUserId())
                    .addParams("title", title)
                    .addParams("intro", msg)
                    .addParams("type", "1");

            // Files are attached only when the slot is set and the file still exists on disk,
            // under the part names img1 and img2.
            if (imgFile1 != null && imgFile1.exists()){
                builder.addFile("img1", imgFile1.getName(), imgFile1);
            }

            if (imgFile2 != null && imgFile2.exists()){
                builder.addFile("img2", imgFile2.getName(), imgFile2);
            }

            builder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.i("提交出错：" + e.getMessage());
                    dismissSpotsDialog();
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.i("提交建议：" + response);
                    try {
                        JSONObject obj = new JSONObject(response);

                        // If code, value or data is missing, a JSONException is thrown, and the
                        // catch block closes the dialog.
                        final int code = obj.getInt("code");
                        obj.getString("value");
                        obj.getString("data");

                        // Success shows a toast and finishes the activity after a one-second
                        // delay.
                        if (code == 200) {
                            ToastUtils.showShortToast(RepairActivity.this, "提交成功");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissSpotsDialog();
                                    finish();
                                }
                            }, 1000);
                        } else {
                            ToastUtils.showShortToast(RepairActivity.this, "提交失败");
                            dismissSpotsDialog();
                        }

                        // This runs for every code. On success the dialog therefore closes at once
                        // and the delayed task only finishes the activity.
                        dismissSpotsDialog();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissSpotsDialog();
                    }
                }
            });
        }
    }

    private void dismissSpotsDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 压缩图片
     *
     * @param file 原图
     */
    public void compressPic(File file) {
        LogUtils.i("压缩之前图片的大小" + file.length() / 1024);
        BitmapFactory.Options op = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), op); // 只读取宽高，不生成位图
        op.inJustDecodeBounds = false;

        float w = op.outWidth;
        float h = op.outHeight;
        LogUtils.i("压缩前图片宽高：" + "width=" + w + " height=" + h);
        float hh = 200f;
        float ww = 200f;
        float be = 1; //be=1表示不缩放
        // The longer side is scaled to 200 px. A 4000x3000 photo gives be = 4000/200 = 20, a
        // 300x600 photo gives be = 600/200 = 3, and a 150x100 photo keeps be = 1.
        if (w >= h && w > ww) { //如果宽度大的话根据宽度固定大小缩放
            be = w / ww;
        } else if (w < h && h > hh) { //如果高度高的话根据高度固定大小缩放
            be = h / hh;
        }
        if (be <= 0) {
            be = 1;
        }
        // BitmapFactory rounds inSampleSize down to a power of two, so be = 20 decodes at 1/16,
        // about 250x187. createScaledBitmap then brings it to the exact size.
        op.inSampleSize = (int) be;//设置缩放比例
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), op);

        // Target size: 4000/20 by 3000/20 gives 200x150, and 300/3 by 600/3 gives 100x200.
        int desWidth = (int) (w / be);
        int desHeight = (int) (h / be);

        bitmap = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, true);

        FileOutputStream fOut = null;
        try {
            // Opening the file for writing truncates the picker's output, so the compressed JPEG
            // replaces it at the same path.
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Nothing was written, so the slot keeps no photo.
            return;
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

        // Reached only when the stream opened, so a slot holds a file only after it was rewritten.
        if (optioning == 1){
            imgFile1 = file;
        } else {
            imgFile2 = file;
        }

        // Frees the bitmap's pixel memory, which is no longer needed once the JPEG has been
        // written.
        bitmap.recycle();
    }

}
