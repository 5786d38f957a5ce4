/*
 * Caches billing rules in a private SharedPreferences file: putBillMsg writes all six fields from
 * a BillRuleBean at once, clearBillMsg empties the file, and the getters read single fields back.
 * Every method opens the same file by name, so a getter sees whatever the last commit wrote, or
 * its default if nothing was stored.
 */
package com.example.bookadmin.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.bookadmin.bean.BillRuleBean;

/**
 * 缓存计费规则
 */
public class BillRuleUtil {
    private static final String billRuleName = "rule_msg";
    // 借阅收费
    private static final String FREIGHT = "freight";
    //逾期罚款
    private static final String ONE_OVERDUE = "one_overdue";
    //最大借阅书籍
    private static final String MAX_BOOKS = "max_books";
    //一天罚款金额
    private static final String ONE_DAY_M = "one_day_m";
    //借阅天数金额配置方式
    private static final String FREIGHT_M = "freight_m";
    //最大借阅天数
    private static final String M_DAY = "m_day";

    /**
     * All fields go through one editor and are committed synchronously, returning false if the
     * write failed; one_day_m and one_overdue are stored as strings, the rest as ints.
     */
    public static boolean putBillMsg(Context mContext, BillRuleBean bean) {
        SharedPreferences sp = mContext.getSharedPreferences(billRuleName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(FREIGHT, bean.getFreight());
        edit.putInt(FREIGHT_M, bean.getFreight_m());
        edit.putInt(M_DAY, bean.getM_day());
        edit.putInt(MAX_BOOKS,bean.getMax_books());
        edit.putString(ONE_DAY_M, bean.getOne_day_m());
        edit.putString(ONE_OVERDUE, bean.getOne_overdue());

        return edit.commit();
    }

    public static boolean clearBillMsg(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(billRuleName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        return edit.commit();
    }

    public static int getFreight(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(billRuleName, Context.MODE_PRIVATE);
        // Returns -1 when nothing is cached, unlike the other int getters which default to 0, so a
        // missing rule can be told apart from a zero fee.
        return sp.getInt(FREIGHT, -1);
    }

    public static int getMaxBooks(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(billRuleName, Context.MODE_PRIVATE);
        return sp.getInt(MAX_BOOKS, 0);
    }

    public static int getMDay(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(billRuleName, Context.MODE_PRIVATE);
        return sp.getInt(M_DAY, 0);
    }

    public static String getOneOverdue(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(billRuleName, Context.MODE_PRIVATE);
        // The default is the string "0", matching the string form putBillMsg stores.
        return sp.getString(ONE_OVERDUE, "0");
    }


    public static int getFreight_m(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(billRuleName, Context.MODE_PRIVATE);
        return sp.getInt(FREIGHT_M, 0);
    }

}
