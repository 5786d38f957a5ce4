package com.example.bookadmin.activity;

/**
 * 写书评：与写评论相同的编辑页面（打开它的书评页没有传入图书）
 */
public class EditBookCommentActivity extends EditCommentActivity {

    /**
     * Only the title differs from the comment editor.
     */
    @Override
    protected String getTitleText() {
        return "写书评";
    }
}
