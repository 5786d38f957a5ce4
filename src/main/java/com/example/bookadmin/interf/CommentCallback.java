/*
 * Receives the outcome of a comment request: a list of short comments or of long comments, each
 * with a count, or an error message.
 */
package com.example.bookadmin.interf;

import com.example.bookadmin.bean.BookComment;
import com.example.bookadmin.bean.BookLongComments;

import java.util.List;

/**
 * 评论的回调
 */
public interface CommentCallback {

    /**
     * 评论的回调
     * @param comments
     * @param count
     */
    void  onCommentResult(List<BookComment> comments,int count);
    void onBookCommentResult(List<BookLongComments> comments,int count);
    /**
     * 回调错误
     * @param msg
     */
    void onRequestError(String msg);
}
