package com.example.bookadmin.interf;

import com.example.bookadmin.bean.InBookBean;
import com.example.bookadmin.bean.SysBean;

import java.util.List;

/**
 * 书籍详情
 */

public interface InbookRequestCallback {

    /**
     * Book detail results: same-author and same-label books, intro image, SysBean, the page and
     * dcIsStart.
     */
    void handleInbookQueryResult(List<InBookBean> sameAuthorInBooks,
                                 List<InBookBean> sameLabelInbooks,
                                 String IntroduceImg,
                                 SysBean sysBean, int page, int dcIsStart);

    /**
     * Called when the book query returns nothing.
     */
    void noInbookQueryResult();

}
