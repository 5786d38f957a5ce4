/*
 * Lists the user's children as fetched from the server, opens ChangeChildInfoActivity to add or
 * edit a child, and deletes a child after a long press and a confirmation. loadData posts the app
 * number, the user id and a token built from those same two values, then hands the parsed list to
 * setAdapter. The children field is shared state: item clicks and long-press deletes index into it
 * by ListView position, and delData shrinks it only after the server confirms. When the edit
 * screen returns the expected result code, the whole list is fetched again.
 */
package com.example.bookadmin.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.ChildrenInfoAdaptor;
import com.example.bookadmin.bean.ChildBean;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenInfoActivity extends BaseActivity {


    @ViewInject(R.id.toolbar)
    Toolbar mToolbar;

    @ViewInject(R.id.lv_children)
    ListView lv_children;

    @ViewInject(R.id.rl_nochild)
    RelativeLayout noChild;

    /**
     * Replaced by the parsed server list on each successful load and shrunk in place by deletes;
     * ListView positions index straight into it, so it must hold the same items the adapter shows.
     */
    private ArrayList<ChildBean> children = new ArrayList<>();

    @ViewInject(R.id.tv_add)
    TextView add;

    @ViewInject(R.id.btn_add)
    Button btnAdd;

    private SpotsDialog spotsDialog;



    /**
     * Both constants are 1. onActivityResult reloads only when the request code and the result
     * code both match, so a plain RESULT_OK (-1) or RESULT_CANCELED (0) from the edit screen does
     * not trigger a reload.
     */
    public static final int GO_CHANGECHILDINFO = 1;
    public static final int RESULT_CHANGECHILDINFO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_info);
        ViewUtils.inject(this);
        // The spinner is built before loadData because loadData shows it at once.
        spotsDialog = new SpotsDialog(this,"拼命加载中...");
        setToolBarReplaceActionBar();
        loadData();
        // Only the add buttons and the long-press delete are wired here; the item click is
        // attached in setAdapter each time a list arrives.
        setListener();
    }

    private void setToolBarReplaceActionBar(){
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void loadData(){
        spotsDialog.show();
        // The token is built from the same number and id pairs that are also sent as plain
        // parameters below, so both must use identical values.
        String token = requestSetTools.getInstence().addParams("number",  String.valueOf(BookApplication.getInstance().getNumber())).addParams("id", UserInfo.getInstance().getUserId()).build();
        OkHttpUtils.post()
                .url("https://api.shelfhub.example/Bookadmin/Admin/Wxapi/get_userbaby")
                .addParams("number",  String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("id", UserInfo.getInstance().getUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("获取小孩的信息列表=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getInt and getString throw JSONException when a key is missing.
                            // value is read and discarded, and data is read before code is
                            // checked, so a reply without either key goes to the catch block even
                            // when the code is not 200.
                            int code = obj.getInt("code");
                            obj.getString("value");
                            String data = obj.getString("data");
                            // On any code other than 200 the empty-state layout is shown, but the
                            // previous adapter and children list are left in place.
                            if(code == 200){
                                noChild.setVisibility(View.GONE);
                                // Assigning the field, not a local, makes later item clicks and
                                // deletes index into the new list.
                                children = (ArrayList<ChildBean>) GsonUtil.GsonToArrayList(data, ChildBean.class);
                                setAdapter(children);
                            }else{
                                noChild.setVisibility(View.VISIBLE);
                            }
                            spotsDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * position is the index in children at the time of the long press; it is final so the response
     * callback can remove that entry.
     */
    private void delData(String babyId,final int position){
        spotsDialog.show();
        String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).addParams("baby_id", babyId).build();

        OkHttpUtils.post()
                .url("https://api.shelfhub.example/Bookadmin/Admin/Wxapi/del_userbaby")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("baby_id", babyId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("删除小孩的信息返回=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            obj.getString("data");
                            if(code == 200){
                                // Removing only after a 200 reply keeps the local list matching
                                // the server; on failure the list is left unchanged.
                                children.remove(position);
                                // When the last child is removed, the emptied list is shown and
                                // the empty-state layout is made visible on top of it.
                                setAdapter(children);
                                if(children.size() == 0)
                                    noChild.setVisibility(View.VISIBLE);
                            }else{
                                ToastUtils.showShortToast(ChildrenInfoActivity.this,"删除失败");
                            }
                            spotsDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A new adapter is built on every call instead of updating the old one. The click handler
     * reads from the children field rather than from list; every call in this class passes that
     * same field.
     */
    private void setAdapter(ArrayList<ChildBean> list){
        ChildrenInfoAdaptor adaptor = new ChildrenInfoAdaptor(this,list);
        lv_children.setAdapter(adaptor);


        lv_children.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChildrenInfoActivity.this,ChangeChildInfoActivity.class);
                // The selected child's fields go along as extras. The "from" extra is set here and
                // by both add buttons.
                intent.putExtra("bb_id",children.get(position).getBb_id());
                intent.putExtra("nick",children.get(position).getBb_nickname());
                intent.putExtra("sex",children.get(position).getBb_sex());
                intent.putExtra("birthday",children.get(position).getBb_birthday());
                intent.putExtra("header",children.get(position).getBb_header());
                intent.putExtra("from","childInfo");
                startActivityForResult(intent,GO_CHANGECHILDINFO);
            }
        });


    }

    private void setListener(){
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the item click, no child extras are sent, so the edit screen gets no
                // bb_id.
                Intent intent = new Intent(ChildrenInfoActivity.this,ChangeChildInfoActivity.class);
                intent.putExtra("from","childInfo");
                startActivityForResult(intent,GO_CHANGECHILDINFO);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChildrenInfoActivity.this,ChangeChildInfoActivity.class);
                intent.putExtra("from","childInfo");
                startActivityForResult(intent,GO_CHANGECHILDINFO);
            }
        });

        lv_children.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The positive button only dismisses the dialog, and the negative button runs the
                // delete.
                CustomDialog.Builder builder = new CustomDialog.Builder(ChildrenInfoActivity.this).setMessage("是否删除该孩子信息").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delData(children.get(position).getBb_id(),position);
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so the item click does not fire as well.
                return true;
            }
        });



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == GO_CHANGECHILDINFO && resultCode == RESULT_CHANGECHILDINFO){
            loadData();
        }
    }

}
