/*
 * Shows all short comments or all long reviews of one book, chosen by the "type" extra, and lets
 * the signed-in user delete their own short comments. onCreate reads the "bs_id" and "type" extras
 * and shows a loading dialog. initToolBar then sets the title, and initList asks CommentBiz for
 * one of the two lists; the matching callback stores the list, builds the adapter and closes the
 * dialog. Short comments can be deleted from a row's delete control or by a long press, each
 * confirmed in a CustomDialog and sent through CommentBiz.delComment before the row is removed.
 * Long-review rows open CommentDetailActivity when tapped.
 */
package com.example.bookadmin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.adapter.BookCommentAdapter;
import com.example.bookadmin.adapter.BookLongCommentAdapter;
import com.example.bookadmin.bean.BookComment;
import com.example.bookadmin.bean.BookLongComments;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.interf.CommentCallback;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.requrest.CommentBiz;
import com.example.bookadmin.tools.ACache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import dmax.dialog.SpotsDialog;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部评论
 */
public class AllCommentActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.lv_allComment)
    private ListView listView;
    @ViewInject(R.id.toolbar)
    private Toolbar mToolBar;
    /**
     * Set to the activity itself in onCreate, and used for dialogs, toasts and adapters inside the
     * asynchronous callbacks.
     */
    private Context mContext;
    /**
     * Taken from the "type" extra: 0 (also the default when the extra is absent) closes the
     * screen, 1 selects short comments, and any other value selects long reviews.
     */
    private int type;
    private String bs_id;
    /**
     * Kept from the short-comment callback and handed back to the adapter after a long-press
     * deletion.
     */
    private List<BookComment> bookCommentList;
    /**
     * Kept from the long-review callback so a row tap can look up the review id by position.
     */
    private List<BookLongComments> bookLongCommentsList;
    /**
     * Only setAdapter assigns this, so it stays null while long reviews are shown, and sendComment
     * then inserts no row.
     */
    private BookCommentAdapter commentAdapter;
    private SpotsDialog mDialog;
    // 评论编辑
    public static final int GO_EDIT = 1;
    public static final int GO_EDIT_RESULT = 1;
    private String intor;
    private Drawable drawable;
    /**
     * Holds the comment parsed from a successful post in sendComment, with its user name filled in
     * from the cache.
     */
    private BookComment bookItem;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);
        mContext = this;
        ViewUtils.inject(this);
        mDialog = new SpotsDialog(mContext);
        // Shown before the request starts and dismissed through closeDialog() when the list
        // arrives or the request fails.
        mDialog.show();
        bs_id = getIntent().getStringExtra("bs_id");
        type = getIntent().getIntExtra("type",0);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        drawable = getResources().getDrawable(R.drawable.edit);
        // Bounds are set to the drawable's minimum width and height, which a drawable needs before
        // it can be drawn at that size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // With ADJUST_PAN the window shifts to keep the focused field visible when the keyboard
        // opens, instead of being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Example: type 1 gives the title 评论 and the short-comment request, and type 2 gives 书评
        // and the long-review request. Type 0 finishes without making any request.
        if (type!=0){
            initToolBar(type);
            initList(type);
            setListener();
        }else {
            finish();
        }
    }

    /**
     * 初始化标题,类型为评论和书评
     *
     * @param type
     */
    public void initToolBar(int type) {
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (type ==1){
            mToolBar.setTitle("评论");
        }else {
            mToolBar.setTitle("书评");
        }
    }

    public void initList(int type) {
        if (type==1){
            //加载评论
            loadComment(bs_id);
        }else {
            //加载书评
            loadLongComment(bs_id);
        }
    }

    /**
     * 加载书评(Bean 一样)
     *
     * @param bs_id
     */
    public void loadLongComment(String bs_id) {
        // Only onBookCommentResult and onRequestError act here, and a short-comment result from
        // this request is ignored. The count argument is not used.
        CommentBiz.getBookComment(bs_id, "", new CommentCallback() {
            @Override
            public void onCommentResult(List<BookComment> bookComments, int count) {
            }

            @Override
            public void onBookCommentResult(List<BookLongComments> bookLongCommentses, int count) {
                bookLongCommentsList = bookLongCommentses; // 为点击事件保存数据
                setBookAdapter(mContext,bookLongCommentses);
                closeDialog();
            }

            @Override
            public void onRequestError(String error) {
                closeDialog();
                ToastUtils.showShortToast(mContext, "获取出错");
            }
        });
    }
    /**
     * 加载普通评论
     *
     * @param bs_id
     */
    public void loadComment(String bs_id) {
        // Mirrors loadLongComment for short comments: only onCommentResult fills the list and
        // builds the adapter.
        CommentBiz.getComment(bs_id, "", new CommentCallback() {
            @Override
            public void onCommentResult(List<BookComment> bookComments, int count) {
                bookCommentList = bookComments;
                setAdapter(mContext,bookComments);
                closeDialog();
            }

            @Override
            public void onBookCommentResult(List<BookLongComments> bookLongCommentses, int count) {
            }

            @Override
            public void onRequestError(String error) {
                closeDialog();
                ToastUtils.showShortToast(mContext, "获取出错");
            }
        });
    }

    /**
     * 设置普通评论列表,本人的评论可删除
     * @param context
     * @param bookComments
     */
    public void setAdapter(Context context, final List<BookComment> bookComments) {
        // A new adapter is made each time this runs, and both delete listeners below are bound to
        // it.
        commentAdapter = new BookCommentAdapter(context,bookComments);
        listView.setAdapter(commentAdapter);
        // The adapter calls this with a row position when that row's delete control is pressed.
        // Nothing is removed until the user confirms and the server reports success.
        commentAdapter.setOnItemDeleteClickListener(new BookCommentAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(final int position) {
                CustomDialog.Builder builder=new CustomDialog.Builder(mContext);
                builder.setMessage("是否删除该评论");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is looked up by the position captured when the dialog opened,
                        // and its re_id names the comment on the server. The dialog is dismissed
                        // right after the request starts, without waiting for the result.
                        CommentBiz.delComment(commentAdapter.getItem(position).getRe_id(), new CommentBiz.DelCommentCallback() {
                            @Override
                            public void success() {
                                commentAdapter.removeItem(position);  // 点击的评论项目
                                commentAdapter.notifyDataSetChanged();
                            }
                            @Override
                            public void error(String error) {
                                ToastUtils.showShortToast(mContext,error);// 删除评论失败!
                            }
                        });
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Second delete path: a long press offers deletion only when the row's re_uid equals the
        // signed-in user's id, and other rows ignore the press.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (commentAdapter.getItem(position).getRe_uid().equals(UserInfo.getInstance().getUserId())){
                    CustomDialog.Builder builder=new CustomDialog.Builder(mContext);
                    builder.setMessage("是否删除该评论");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommentBiz.delComment(commentAdapter.getItem(position).getRe_id(), new CommentBiz.DelCommentCallback() {
                                @Override
                                public void success() {
                                    commentAdapter.removeItem(position);  // 点击的评论项目
                                    // Here the adapter is refreshed by handing it the stored list,
                                    // where the delete-control path calls notifyDataSetChanged.
                                    commentAdapter.notifyData(bookCommentList);
                                }
                                @Override
                                public void error(String error) {
                                    ToastUtils.showShortToast(mContext,error);// 删除评论失败!
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Long reviews get a plain adapter with no delete handling, and commentAdapter is left
     * untouched.
     */
    public void setBookAdapter(Context context,List<BookLongComments> bookLongCommentses) {
        BookLongCommentAdapter longCommentAdapter = new BookLongCommentAdapter(context,bookLongCommentses);
        listView.setAdapter(longCommentAdapter);
    }

    public void setListener() {

        /**
         * Item 的点击事件
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only long-review rows (type 2) respond to a tap. The position indexes
                // bookLongCommentsList, which the long-review callback filled before any rows
                // existed, and its le_id is sent as the "longreviews" extra.
                if (type ==2) {
                    Intent intent = new Intent(mContext, CommentDetailActivity.class);
                    intent.putExtra("longreviews", bookLongCommentsList.get(position).getLe_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The null and isShowing checks let every callback call this, even more than once.
     */
    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    private  String digits = "@'#;\"`";
    /**
     * Returns false as soon as any character of text occurs in digits, and true otherwise; an
     * empty string gives true. Example: for "a#b" the loop reaches '#' at index 1, indexOf finds
     * it, and the method returns false.
     */
    private boolean checkTextWell(String text) {
        for(int i=0;i<text.length();i++){
            if(digits.indexOf(text.charAt(i))!=-1)
                return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    /**
     * 发布评论
     * @param contentStr
     */
    private void sendComment(String contentStr) {
        LogUtils.i("评论是输入的内容："+contentStr);

        // requestSetTools builds the token from the same four parameters that the post then sends
        // alongside it.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("bsid", bs_id)
                .addParams("uid", UserInfo.getInstance().getUserId())
                .addParams("intor", contentStr)
                .build();

        OkHttpUtils.post().url("https://api.example/Bookadmin/Admin/Wxapi/user_review")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("bsid", bs_id)
                .addParams("uid", UserInfo.getInstance().getUserId())
                .addParams("intor", contentStr)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShortToast(getApplicationContext(), "发布书评失败");
            }
            @Override
            public void onResponse(String response, int id) {
                // The success toast appears for any reply, before the code is read; the list
                // changes only when code is 200.
                ToastUtils.showShortToast(getApplicationContext(),"发布书评成功");
                LogUtils.i("yp---user_review==发布书评成功="+response+"+======bs_id="+bs_id);
                try {
                    JSONObject obj = new JSONObject(response);
                    // getInt and getString throw JSONException when a key is missing, which skips
                    // the update and goes to the catch below.
                    int code = obj.getInt("code");
                    String value = obj.getString("value");
                    String data = obj.getString("data");
                    if (code == 200) {
                        //Bean为一样
                        bookItem = GsonUtil.GsonToBean(data, BookComment.class);
                        bookItem.setUname(ACache.get(mContext).getAsString("name"));
                        setResult(GO_EDIT_RESULT); // 发布评论成功则处理,返回结果码
                        // The result code is set either way, but the new comment goes to the top
                        // of the list only when a short-comment adapter exists.
                        if (commentAdapter != null){
                            commentAdapter.addItem(0,bookItem);
                            commentAdapter.notifyDataSetChanged();
                            closeDialog();
                        }
                    }
                } catch (JSONException e) {
                    System.out.print("评论异常==="+e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
