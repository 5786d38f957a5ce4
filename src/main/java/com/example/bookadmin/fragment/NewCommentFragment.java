/*
 * Shows up to ten short comments on one book inside a NewBookAttrDetailActivity, whose book id it
 * reads at creation. onCreateView binds the views, asks CommentBiz for the comments and wires the
 * clicks. The callback either fills the list through setAdapter or swaps in the no-comment text.
 * Deletion is offered by the adapter's delete button and by a long press on the user's own
 * comment; it asks for confirmation, calls the server and drops the row only on success. Tapping
 * the count label opens the full list, and the write label opens the editor, whose sent result
 * triggers a reload.
 */
package com.example.bookadmin.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.AllCommentActivity;
import com.example.bookadmin.activity.EditCommentActivity;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.adapter.BookCommentAdapter;
import com.example.bookadmin.adapter.BookLongCommentAdapter;
import com.example.bookadmin.bean.BookComment;
import com.example.bookadmin.bean.BookLongComments;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.interf.CommentCallback;
import com.example.bookadmin.requrest.CommentBiz;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.CustomDialog;
import com.example.bookadmin.widget.NoScrollListview;

import java.util.List;

public class NewCommentFragment extends Fragment implements View.OnClickListener {
    private NoScrollListview lv_comments;
    private TextView allComment;
    private List<BookComment> bookCommentList;
    private TextView noComment;
    private TextView tv_goEdit;
    private BookCommentAdapter commentAdapter;
    /**
     * Both constants equal 1: one is the request code for the all-comments screen, the other the
     * type extra it is given. Opening the editor uses the literal request code 100 instead.
     */
    public final static int GO_ALL_COMMENTS_RESULT = 1;
    public final static int GO_ALL_COMMENTS = 1;
    private String bs_id;
    /**
     * Page size for each load. A reply shorter than this means there are no more comments, and
     * that also decides whether the all-comments link works.
     */
    public static final int COMMENT_NUM = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_comment, container, false);
        // The cast requires the host to be NewBookAttrDetailActivity, and bs_id must be read
        // before loadData uses it.
        bs_id = ((NewBookAttrDetailActivity) getActivity()).getBs_id();
        // initView must run before loadData, since the request's callback writes to the views it
        // finds.
        initView(view);
        loadData(bs_id, String.valueOf(COMMENT_NUM));
        setListener();
        return view;
    }

    /**
     * 初始化view
     *
     * @param v
     */
    private void initView(View v) {
        lv_comments = (NoScrollListview) v.findViewById(R.id.am_lv_comments);
        allComment = (TextView) v.findViewById(R.id.tv_comment_all);
        noComment = (TextView) v.findViewById(R.id.tv_nocomment);
        tv_goEdit = (TextView) v.findViewById(R.id.tv_goedit);
    }

    /**
     * 加载数据
     */
    public void loadData(String bs_id, String num) {
        // The result arrives in one of the callbacks below. bookCommentList is assigned only on
        // success, so it stays null until a load succeeds.
        CommentBiz.getComment(bs_id, num, new CommentCallback() {
            @Override
            public void onCommentResult(List<BookComment> beans, int CommentNum) {
                bookCommentList = beans;
                lv_comments.setVisibility(View.VISIBLE);
                allComment.setVisibility(View.VISIBLE);
                // Example: 7 comments back gives the label 暂无更多评论, which onClick treats as a dead
                // link. 10 back with CommentNum 25 gives 全部评论25个 and a working link. A book with
                // exactly ten comments also shows the count label.
                if (beans.size() < COMMENT_NUM) {
                    allComment.setText("暂无更多评论");
                } else {
                    allComment.setText("全部评论" + CommentNum + "个");
                }
                // noComment is hidden here because an earlier failed load may have shown it; the
                // list and label above are made visible again for the same reason.
                noComment.setVisibility(View.GONE);
                setAdapter(getActivity(), bookCommentList);
            }

            @Override
            public void onBookCommentResult(List<BookLongComments> beans, int CommentNum) {
            }


            @Override
            public void onRequestError(String msg) {
                // On failure the list and count label are hidden and the no-comment text is shown
                // instead; bookCommentList keeps whatever it held before.
                lv_comments.setVisibility(View.GONE);
                allComment.setVisibility(View.GONE);
                noComment.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * 设置评论多数据
     *
     * @param context R
     * @param list
     */
    public void setAdapter(Context context, List<BookComment> list) {
        // A new adapter is built on every call, so the delete listener below is set again each
        // time. addComment relies on this rebuild to show a prepended row.
        commentAdapter = new BookCommentAdapter(context, list);
        lv_comments.setAdapter(commentAdapter);
        commentAdapter.setOnItemDeleteClickListener(new BookCommentAdapter.onItemDeleteListener() {

            @Override
            public void onDeleteClick(final int position) {
                // Only a dialog is built here; nothing is sent to the server until the user
                // confirms.
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage("是否删除该评论");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The comment is read when the user confirms, at the position the
                                // delete button was tapped.
                                final BookComment comment = commentAdapter.getItem(position);
                                CommentBiz.delComment(comment.getRe_id(),
                                        new CommentBiz.DelCommentCallback() {
                                            @Override
                                            public void success() {
                                                // The row is removed only after the server reports
                                                // success, so the list and server stay in step; it is
                                                // found again, as a reload or another delete may have
                                                // moved or dropped it meanwhile.
                                                int index = bookCommentList.indexOf(comment);
                                                if (index >= 0) {
                                                    commentAdapter.removeItem(index);
                                                }
                                                commentAdapter.notifyData(bookCommentList);
                                            }

                                            @Override
                                            public void error(String error) {
                                                ToastUtils.showShortToast(getActivity(), error);
                                            }
                                        });
                                // The dialog closes at once; the delete result arrives later in
                                // success or error.
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }
        });
        // A long press offers the same confirm-and-delete flow, but only for a comment whose
        // re_uid matches the logged-in user's id. For anyone else's comment nothing happens.
        lv_comments.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // equals is called on getRe_uid(), so that value must not be null.
                if (commentAdapter.getItem(position).getRe_uid().equals(UserInfo.getInstance().getUserId())) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage("是否删除该评论");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    final BookComment comment = commentAdapter.getItem(position);
                                    CommentBiz.delComment(comment.getRe_id(),
                                            new CommentBiz.DelCommentCallback() {
                                                @Override
                                                public void success() {
                                                    int index = bookCommentList.indexOf(comment);
                                                    if (index >= 0) {
                                                        commentAdapter.removeItem(index);
                                                    }
                                                    commentAdapter.notifyData(bookCommentList);
                                                }

                                                @Override
                                                public void error(String error) {
                                                    ToastUtils.showShortToast(getActivity(), error);
                                                }
                                            });
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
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
     * 设置评论多数据
     *
     * @param context R
     * @param list
     */
    public void setBookAdapter(Context context, List<BookLongComments> list) {
        new BookLongCommentAdapter(context, list);
    }

    /**
     * 初始化监听事件
     */
    public void setListener() {
        // Both labels route to onClick below, which branches on the view id.
        allComment.setOnClickListener(this);
        tv_goEdit.setOnClickListener(this);
    }

    /**
     * 添加新评论
     */
    public void addComment(BookComment itemComment) {
        // Needs bookCommentList set by a successful load. The new comment goes to index 0 so it
        // shows first, and the list is rebuilt through setAdapter.
        bookCommentList.add(0, itemComment);
        setAdapter(getActivity(), bookCommentList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //全部评论
            case R.id.tv_comment_all:
                // This text check is the only guard, so it must match the string set in loadData
                // exactly.
                if (!allComment.getText().toString().equals("暂无更多评论")) {
                    Intent intent = new Intent(getActivity(), AllCommentActivity.class);
                    intent.putExtra("bs_id", bs_id);
                    // type carries GO_ALL_COMMENTS (1); onActivityResult reacts only to request
                    // code 100.
                    intent.putExtra("type", GO_ALL_COMMENTS);
                    startActivityForResult(intent, GO_ALL_COMMENTS_RESULT);
                }
                break;
            //写评论
            case R.id.tv_goedit:
                Intent intentEditComment = new Intent(getActivity(), EditCommentActivity.class);
                intentEditComment.putExtra("bs_id", bs_id);
                // Request code 100 is matched in onActivityResult. The editor slides in from the
                // bottom and the current screen gets no exit animation (0).
                startActivityForResult(intentEditComment, 100);
                getActivity().overridePendingTransition(R.anim.bottom_in, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a sent comment reloads. The reload fetches COMMENT_NUM comments again, so the list
        // is replaced by the server's first page rather than the new comment being inserted
        // locally.
        if (requestCode == 100 && resultCode == EditCommentActivity.RESULT_SENT) {
            loadData(bs_id, String.valueOf(COMMENT_NUM));
        }
    }


}
