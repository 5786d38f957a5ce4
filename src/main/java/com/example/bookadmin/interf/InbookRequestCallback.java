package com.example.bookadmin.interf;

import com.example.bookadmin.bean.InBookBean;
import com.example.bookadmin.bean.SysBean;

import java.util.List;

/**
 * 用户手中的书的回调
 */

public interface InbookRequestCallback {

    /**
     * The user's books: those on loan, those of them renewed, the balance, the SysBean, the longest
     * loan in days and the cycle.
     */
    void handleInbookQueryResult(List<InBookBean> books,
                                 List<InBookBean> renewBooks,
                                 String money,
                                 SysBean sysBean, int day, int cycle);

    /**
     * Called when the book query returns nothing.
     */
    void noInbookQueryResult();

}
