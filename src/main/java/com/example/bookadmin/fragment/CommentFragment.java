/*
 * Shows the comments for one book and lets the user post a new one with a star rating. The book
 * comes from the fragment arguments; each resume or pull-to-refresh calls initData, which posts to
 * the review list endpoint and binds the result through setAdapter. The send button opens
 * setDialog, which fills imageViews with the dialog's five stars and routes their taps to onClick,
 * where starNum is toggled and changeImg redraws them. Commit hands the text and starNum to
 * sendComment on a new thread, and a success appends the returned comment to bookComments and
 * rebinds the list.
 */
package com.example.bookadmin.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.Contants;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.BookAttrDetailActivity;
import com.example.bookadmin.adapter.BookCommentAdapter;
import com.example.bookadmin.bean.BookComment;
import com.example.bookadmin.bean.DetailBook;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.ACache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Documentation：评论
 */
@SuppressLint("ValidFragment")
public class CommentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Taken from getActivity() in createView rather than from the constructor argument, so it is
     * set again after the system recreates the fragment; the network callbacks call its
     * closeDialog.
     */
    private BookAttrDetailActivity activity;
    //评论
    private Button send_comment;
    //评论内容
    private EditText content;
    //评论星级
    private int selectorStar = 0;
    /**
     * Text of the comment being posted, captured on commit and read later by the background thread
     * that calls sendComment.
     */
    private String contentStr;
    /**
     * Rating from 0 to 5 for the open dialog: setDialog resets it to 5, onClick changes it, and
     * commit sends it as a decimal string.
     */
    private int starNum;
    /**
     * Comment object the server returns after a successful post, before it is appended to
     * bookComments.
     */
    private BookComment bookItem;
    /**
     * Star views of the current dialog, in order one to five, filled by setDialog; changeImg needs
     * all five set, so it only works after a dialog has been opened.
     */
    private ImageView[] imageViews = new ImageView[5];
    /**
     * Only one dialog is kept; setDialog dismisses a showing one before replacing it, and the
     * cancel and commit handlers dismiss it.
     */
    private AlertDialog dialog;
    private DetailBook book;
    private NoScrollListview lv_comments;
    private TextView no_comments;
    /**
     * Comments shown in the list: replaced by each successful load and appended to by each
     * successful post, so a post made before any load succeeds lands in the empty list made in
     * createView.
     */
    private List<BookComment> bookComments;
    private SwipeRefreshLayout am_srl_reflush;

    public CommentFragment() {
    }

    // The book goes in the arguments, which the system keeps when it recreates the fragment
    // through the constructor above.
    public CommentFragment(BookAttrDetailActivity activity, DetailBook book) {
        Bundle args = new Bundle();
        args.putSerializable("book", book);
        setArguments(args);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        activity = (BookAttrDetailActivity) getActivity();
        // The arguments must hold a "book" entry, as the two-argument constructor stores; initData
        // and sendComment both read its bs_id.
        book = (DetailBook) getArguments().getSerializable("book");
        lv_comments = ((NoScrollListview) view.findViewById(R.id.am_lv_comments));
        no_comments = ((TextView) view.findViewById(R.id.no_comments));
        send_comment = ((Button) view.findViewById(R.id.send_comment));
        content = ((EditText) view.findViewById(R.id.content));
        am_srl_reflush = ((SwipeRefreshLayout) view.findViewById(R.id.am_srl_reflush));
        bookComments = new ArrayList<>();
        //评论点击事件
        send_comment.setOnClickListener(this);
        // Pulling down reloads through the same initData as onResume; each response or error turns
        // the spinner off again.
        am_srl_reflush.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        return view;
    }

    @Override
    public void init() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from another screen refreshes the list.
        initData();
    }

    @Override
    public void onClick(View view) {
        // Star taps and the send button share this handler. Tapping the star that matches the
        // current rating clears it to 0, any other star sets the rating to its position: with
        // starNum 3, tapping star3 gives 0 and tapping star5 gives 5.
        switch (view.getId()) {
            case R.id.star1://第一颗星
                if (starNum == 1) {
                    starNum = 0;
                    changeImg(starNum);
                    break;
                }
                starNum = 1;
                changeImg(starNum);
                break;
            case R.id.star2://第二颗星
                if (starNum == 2) {
                    starNum = 0;
                    changeImg(starNum);
                    break;
                }
                starNum = 2;
                changeImg(starNum);
                break;
            case R.id.star3://第三颗星
                if (starNum == 3) {
                    starNum = 0;
                    changeImg(starNum);
                    break;
                }
                starNum = 3;
                changeImg(starNum);
                break;
            case R.id.star4://第四颗星
                if (starNum == 4) {
                    starNum = 0;
                    changeImg(starNum);
                    break;
                }
                starNum = 4;
                changeImg(starNum);
                break;
            case R.id.star5://第五颗星
                if (starNum == 5) {
                    starNum = 0;
                    changeImg(starNum);
                    break;
                }

                starNum = 5;
                changeImg(starNum);
                break;
            case R.id.send_comment:// 发布评价
                setDialog(activity);
                break;
            default:
                break;
        }
    }

    /**
     * @param selectorStar 选中星星个数
     *                     动态改变星星资源
     */
    public void changeImg(int selectorStar) {
        // Stars at an index below the count turn orange, the rest default: with 3, indices 0 to 2
        // are orange and 3 and 4 go back to default, and 0 resets all five.
        for (int j = 0; j < 5; j++) {
            if (j < selectorStar) {
                imageViews[j].setBackground(getResources().getDrawable(R.drawable.orange_star));
            } else {
                imageViews[j].setBackground(getResources().getDrawable(R.drawable.default_star));
            }
        }
    }

    /**
     * bs_id	string	是	书籍标识
     * 获取所有评论
     */
    private void initData() {
        // The token is built by requestSetTools from the same number and bs_id values that are
        // also sent as separate fields beside it.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("bs_id", book.getBs_id())
                .build();
        OkHttpUtils
                .post()
                .url("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/getuser_review")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("bs_id", book.getBs_id())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failure shows the empty-list label and stops the refresh spinner,
                        // leaving the previous adapter in place.
                        activity.closeDialog();
                        no_comments.setVisibility(View.VISIBLE);
                        am_srl_reflush.setRefreshing(false);
                        LogUtils.i("yp---getuser_review==获取评论列表失败=" + e.toString());
                        ToastUtils.showShortToast(getActivity(), "获取评论列表失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        am_srl_reflush.setRefreshing(false);
                        activity.closeDialog();
                        LogUtils.i("yp---getuser_review==获取评论列表成功=" + response + "+======bs_id=" + book.getBs_id());

                        try {
                            // The reply must carry code, value and data; getString throws when
                            // value or data is absent, which lands in the catch and leaves the
                            // list unchanged.
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            String data = obj.getString("data");
                            // 200 replaces the whole list with the parsed data; 520 does nothing
                            // beyond the spinner and dialog already closed; 521 shows the empty
                            // label; other codes are ignored.
                            if (code == 200) {
                                //设置适配器
                                bookComments = GsonUtil.GsonToArrayList(data, BookComment.class);
                                setAdapter(bookComments);
                            } else if (code == 520) {//520服务器异常

                            } else if (code == 521) {
                                no_comments.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a fresh adapter on every call. The empty label is hidden only for a non-empty list;
     * an empty or null list leaves it as it was.
     */
    private void setAdapter(List<BookComment> bookComments) {
        BookCommentAdapter bookCommentAdapter = new BookCommentAdapter(getActivity(), bookComments);
        if (bookComments != null && bookComments.size() > 0) {
            no_comments.setVisibility(View.GONE);
        }
        lv_comments.setAdapter(bookCommentAdapter);
    }

    /**
     * @param contentStr
     * @param score
     * 发送评论
     */
    private void sendComment(String contentStr, String score) {
        // Uses field names bsid, uid, intor and score, unlike bs_id in the list request; the token
        // again comes from the same values sent beside it.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("bsid", book.getBs_id())
                .addParams("uid", UserInfo.getInstance().getUserId())
                .addParams("intor", contentStr)
                .addParams("score", score)
                .build();
        OkHttpUtils
                .post()
                .url("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/user_review")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("bsid", book.getBs_id())
                .addParams("uid", UserInfo.getInstance().getUserId())
                .addParams("intor", contentStr)
                .addParams("score", score)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        activity.closeDialog();
                        ToastUtils.showShortToast(getActivity(), "发布书评失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        activity.closeDialog();
                        LogUtils.i("yp---user_review==发布书评成功=" + response + "+======bs_id=" + book.getBs_id());
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            String data = obj.getString("data");
                            // On 200 the data is the new comment; its name is filled from the
                            // cache entry "name" before it joins the list and the adapter is
                            // rebuilt. Any other code, or a reply missing code, value or data,
                            // shows the failure toast.
                            if (code == 200) {
                                ToastUtils.showShortToast(getActivity(), "发布书评成功");
                                bookItem = GsonUtil.GsonToBean(data, BookComment.class);
                                bookItem.setUname(ACache.get(getActivity()).getAsString("name"));
                                System.out.print((code == 200) + "评论对象111111111111111111===" + bookItem.toString() + ".----评论集合=" + bookComments.size());
                                bookComments.add(bookItem);
                                setAdapter(bookComments);
                                System.out.print("评论对象222222222222===" + bookItem + ".----评论集合=" + bookComments.size());
                            } else {
                                ToastUtils.showShortToast(getActivity(), "发布书评失败");
                            }
                        } catch (JSONException e) {
                            System.out.print("评论异常===" + e.toString());
                            e.printStackTrace();
                            ToastUtils.showShortToast(getActivity(), "发布书评失败");
                        }
                    }
                });
    }

    public void setDialog(Context context) {
        // Each opening restarts the rating at 5, whatever was picked in an earlier dialog.
        starNum = 5;
        // 获取Dialog布局
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.comment_dialog, null);
        // 获取控件id
        final Button commit = (Button) layout.findViewById(R.id.commit);
        final Button cancel = (Button) layout.findViewById(R.id.cancel);
        ImageView star1 = (ImageView) layout.findViewById(R.id.star1);
        ImageView star2 = (ImageView) layout.findViewById(R.id.star2);
        ImageView star3 = (ImageView) layout.findViewById(R.id.star3);
        ImageView star4 = (ImageView) layout.findViewById(R.id.star4);
        ImageView star5 = (ImageView) layout.findViewById(R.id.star5);
        // Stores this dialog's stars in order, replacing those of any earlier dialog, and points
        // their taps at this fragment's onClick so the rating switch handles them.
        imageViews[0] = star1;
        imageViews[1] = star2;
        imageViews[2] = star3;
        imageViews[3] = star4;
        imageViews[4] = star5;

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        // This EditText belongs to the dialog and hides the fragment's content field; the posted
        // text is read from it.
        final EditText content = (EditText) layout.findViewById(R.id.content);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 设置dialog
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
        // The layout replaces the window content after show(), so the dialog displays only this
        // layout's stars, field and buttons.
        dialog.getWindow().setContentView(layout);
        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Hides the keyboard through the cancel button's window, then dismisses; the
                // rating stays in starNum until the next dialog resets it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //收起键盘
                        InputMethodManager m = (InputMethodManager) v.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        // 允许对话框中的输入框获取焦点并弹出键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard stays hidden when the dialog opens, and the window resizes when it does
        // appear.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus forces the keyboard open; losing focus hides it again.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(content, InputMethodManager.SHOW_FORCED);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                } else {
                    //收起键盘
                    InputMethodManager m = (InputMethodManager) v.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

        });

        //发布
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                contentStr = content.getText().toString();
                // Empty text only shows a toast and keeps the dialog open; whitespace-only text
                // counts as non-empty and is sent.
                if (contentStr == null || "".equals(contentStr)) {
                    ToastUtils.showShortToast(getActivity(), "评价内容不能为空");
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            //收起键盘
                            InputMethodManager m = (InputMethodManager) v.getContext().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            m.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });

                    LogUtils.i("yp----,starNum=" + starNum + "，content=" + String.valueOf(content));
                    // The request starts on a new thread; starNum and contentStr are read when
                    // that thread runs, and the rating goes out as a string such as "4".
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //发送评论请求
                            sendComment(contentStr, (starNum + "").trim());
                        }
                    }).start();

                }
            }
        });
    }

    /**
     * 根据drawable对象/id生成ImageView
     */
    private ImageView getStarImageView(int res) {
        ImageView imageView = new ImageView(getContext());
        // Side length is displayWidth / 40 in integer division, so a width of 1080 gives 27
        // pixels, with a 5-pixel right margin; Math.round only turns the values back into ints.
        int star = Contants.displayWidth / 40;
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(Math.round(star), Math.round(star));
        layout.setMargins(0, 0, Math.round(5.0F), 0);

        imageView.setLayoutParams(layout);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(res);
        imageView.setMinimumWidth(10);
        imageView.setMaxHeight(10);
        return imageView;
    }

    /**
     * 关闭输入框
     *
     * @param context
     * @param view
     */
    public static void closeKeyboard(Context context, View view) {
        // Hides the soft keyboard attached to the given view's window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
