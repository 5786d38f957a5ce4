/*
 * Shows long comments for the book whose bs_id it reads from the hosting
 * NewBookAttrDetailActivity, requesting them through CommentBiz.getBookComment with num "5". On
 * success the callback stores the list, shows the list view and the total-count link, and hides
 * the empty message; on error it shows only the empty message. Tapping a row opens
 * CommentDetailActivity with that row's le_id. The total link opens AllCommentActivity for this
 * book, and the edit link opens EditBookCommentActivity.
 */
package com.example.bookadmin.fragment;

import android.content.Context;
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
import com.example.bookadmin.activity.CommentDetailActivity;
import com.example.bookadmin.activity.EditBookCommentActivity;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.adapter.BookLongCommentAdapter;
import com.example.bookadmin.bean.BookComment;
import com.example.bookadmin.bean.BookLongComments;
import com.example.bookadmin.interf.CommentCallback;
import com.example.bookadmin.requrest.CommentBiz;
import com.example.bookadmin.widget.NoScrollListview;

import java.util.List;

/**
 * @Description: 长书评
 */
public class BookCommentFragment extends Fragment implements View.OnClickListener{
    private NoScrollListview lv_bookComment;
    private TextView allBookComment;
    //暂无书评
    private TextView noBookComment;
    //去写书评
    private TextView goEdit;
    private List<BookLongComments> bookLongCommentsList;
    private String bs_id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_comment,container,false);
        // The cast requires the host to be NewBookAttrDetailActivity; any other host throws
        // ClassCastException here.
        bs_id=((NewBookAttrDetailActivity)getActivity()).getBs_id();
        // initView must run before loadData and setListener, since both use the view fields it
        // assigns.
        initView(view);
        loadData(bs_id,"5");
        setListener();
        return view;
    }
    /**
     * 初始化控件
     */
    private void initView(View v) {
        lv_bookComment = v.findViewById(R.id.lv_bookComment);
        allBookComment=v.findViewById(R.id.tv_bookcomment_all);
        noBookComment=v.findViewById(R.id.tv_nobookcomment);
        goEdit=v.findViewById(R.id.tv_goedit);
    }

    /**
     * onCommentResult is left empty, so only onBookCommentResult and onRequestError change the UI.
     */
    public void loadData(String bs_id,String num) {
        CommentBiz.getBookComment(bs_id, num, new CommentCallback() {
            @Override
            public void onCommentResult(List<BookComment> commentList, int pagenum) {

            }

            @Override
            public void onBookCommentResult(List<BookLongComments> commentList,int pagenum) {
                // Kept so the item click listener can map a clicked position to its le_id; it is
                // the same list handed to the adapter, so positions line up.
                bookLongCommentsList = commentList;

                lv_bookComment.setVisibility(View.VISIBLE);
                allBookComment.setVisibility(View.VISIBLE);
                // pagenum is shown as the total count; for example 12 yields "全部书评12个".
                allBookComment.setText("全部书评"+pagenum+"个");
                noBookComment.setVisibility(View.GONE);
                setBookAdapter(getActivity(), commentList);
            }

            @Override
            public void onRequestError(String errorInfo) {
                // An error hides the list and the total link, leaving only the no-comment message;
                // bookLongCommentsList keeps any earlier value.
                lv_bookComment.setVisibility(View.GONE);
                allBookComment.setVisibility(View.GONE);
                noBookComment.setVisibility(View.VISIBLE);

            }
        });
    }
    /**
     * Builds a fresh BookLongCommentAdapter on each call instead of updating an existing one, so
     * the list view shows exactly the list passed in.
     */
    public void setBookAdapter(Context context, List<BookLongComments> bookLongCommentses) {
        BookLongCommentAdapter longCommentAdapter = new BookLongCommentAdapter(context,bookLongCommentses);
        lv_bookComment.setAdapter(longCommentAdapter);

    }

    /**
     * 控件设置点击监听事件
     */
    public void setListener() {
        lv_bookComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转详情页
                Intent intent = new Intent(getActivity(), CommentDetailActivity.class);
                // position indexes bookLongCommentsList directly, which matches the adapter rows
                // because both come from the same list; le_id travels under the key "longreviews".
                intent.putExtra("longreviews",bookLongCommentsList.get(position).getLe_id());
                startActivity(intent);
            }
        });
        allBookComment.setOnClickListener(this);
        goEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bookcomment_all:
                Intent intentAll = new Intent(getActivity(), AllCommentActivity.class);
                intentAll.putExtra("bs_id",bs_id);

                // Passes type 2 with bs_id, and starts the activity for a result with request code
                // 2.
                intentAll.putExtra("type", 2);
                startActivityForResult(intentAll,2);

                break;
            case R.id.tv_goedit:
                Intent intentEdit = new Intent(getActivity(), EditBookCommentActivity.class);
                // Starts the editor without passing bs_id or any other extra.
                startActivity(intentEdit);
                break;
            // Other views fall through to an empty default, since setListener registers this
            // listener on these two views only.
            default:


        }
    }
}
