/*
 * Asks the library server about the signed-in user's current order, using the app's number and the
 * user's id. Each of the four static methods builds a token from its request parameters with
 * requestSetTools and posts those same parameters plus the token with OkHttpUtils. Each then
 * parses the JSON reply and reports through a caller-supplied callback interface declared at the
 * end. The methods share no state and need no call order beyond the application and user
 * singletons already holding a number and user id.
 */
package com.example.bookadmin.requrest;

import android.text.format.DateUtils;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.NewDetailBook;
import com.example.bookadmin.bean.NewDetailCase;
import com.example.bookadmin.bean.NewDetailLog;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.interf.IsDoing;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request helpers; every result arrives asynchronously through the callback
 * passed in, never as a return value.
 */
public class IsDoingBiz {
    //获取是否有订单正在进行中
    public static void searchIsDoing(final IsDoing isDoing){
        // The token is built from exactly the key-value pairs the request body repeats below, so
        // the two parameter lists are kept identical.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .build();
        OkHttpUtils
                .post()//
                .url("https://www.library-kiosk.example/Bookadmin/Admin/Wxapi/page_show")//
                .addParams("token",token )
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id",UserInfo.getInstance().getUserId())
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("onError");
                        // The error path hands notHaveOrder the exception text, while the response
                        // path below hands it the whole response body, so implementers can receive
                        // either form.
                        isDoing.notHaveOrder(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("判断是否有订单正在进行："+response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // code, value and data are all read before code is checked; if any key
                            // is missing, getString throws and only the catch below runs.
                            int code = object.getInt("code");
                            String value = object.getString("value");
                            String data = object.getString("data");
                            // A code of 200 is taken to mean an order is in progress, and data is
                            // passed on as raw text for the caller to parse.
                            if (code == 200){
                                if (isDoing!=null){
                                    isDoing.haveOrderDoing(data);
                                }
                            }else {
                                if (isDoing!=null){
                                    // The full JSON body, not just value, is forwarded for any
                                    // code other than 200.
                                    isDoing.notHaveOrder(response);
                                }
                            }

                        } catch (JSONException e) {
                            // On malformed JSON neither callback method is called, so the caller
                            // gets no answer at all.
                            e.printStackTrace();
                        }
                    }
                });
    }

    //请求正在进行中的订单的详情信息
    public static void searchOrderMsg(String il_id, final OrderMsgCallBack callBack){
        // Same token scheme as the order check, with the order id added as cid.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("cid",il_id)
                .build();
        OkHttpUtils
                .post()//
                .url("https://www.library-kiosk.example/Bookadmin/Admin/Wxapi/order_minute")//
                .addParams("token",token )
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id",UserInfo.getInstance().getUserId())
                .addParams("cid",il_id)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.error(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("ORDER_MINUTE=="+response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // value is never used but still must exist, because a missing key
                            // throws and ends up in error.
                            int code = object.getInt("code");
                            String value = object.getString("value");
                            String data = object.getString("data");
                            if (code == 200){
                                // On success data is itself a JSON object whose case, out, in, log
                                // and pay entries are each read as text and parsed a second time
                                // by Gson.
                                JSONObject jsondata = new JSONObject(data);
                                String caseData = jsondata.getString("case");
                                String out = jsondata.getString("out");
                                String s_in = jsondata.getString("in");
                                String log = jsondata.getString("log");
                                String pay = jsondata.getString("pay");
                                NewDetailCase detailCase = GsonUtil.GsonToBean(caseData, NewDetailCase.class);
                                List<NewDetailBook> new_out_list = GsonUtil.GsonToArrayList(out, NewDetailBook.class);
                                // out holds the borrowed-book list and in holds the returned-book
                                // list, both using NewDetailBook.
                                List<NewDetailBook> new_in_list = GsonUtil.GsonToArrayList(s_in, NewDetailBook.class);
                                LogUtils.i(new_in_list.size()+"=还书单集合="+new_in_list);
                                LogUtils.i(new_out_list.size()+"=借书单集合="+new_out_list);
                                ArrayList<NewDetailLog> new_log_list = new ArrayList<>();
                                // A JSON null under log comes back from getString as the text
                                // "null"; in that case, or when log is empty, the empty list made
                                // above is passed on, so success never receives a null log list.
                                if (log!=null&&!log.equals("null")&&log.length()>0){
                                    // The cast relies on GsonToArrayList returning an ArrayList;
                                    // any other List type would throw here and be reported by the
                                    // catch below as an error.
                                    new_log_list= (ArrayList<NewDetailLog>) GsonUtil.GsonToArrayList(log,NewDetailLog.class);
                                }
                                callBack.success(detailCase,new_out_list,new_in_list,new_log_list,pay);
                            } else{
                                // A non-200 code is reported as its digits only; for example, a
                                // code of 500 arrives as "500".
                                callBack.error(code+"");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parsing failure in the block, including a missing key or a Gson
                            // error, is reported with the exception text.
                            callBack.error(e.toString());
                        }

                    }
                });
    }

    //请求此次的寄存时间，是否被锁定时间
    public static void SearchCaseTime(String CaseID, final String old_end_time, final CaseTime callback){
        // Token includes the cabinet id as cu_id in addition to number and id.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("cu_id",CaseID)
                .build();
        OkHttpUtils
                .post()//
                .url("https://www.library-kiosk.example/Bookadmin/Admin/Wxapi/getlasttime")//
                .addParams("token",token )
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id",UserInfo.getInstance().getUserId())
                .addParams("cu_id",CaseID)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("柜子使用时间=="+response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            // data is the lock time in "yyyy-MM-dd HH:mm"; code is kept only for
                            // the error message when the lock is already past.
                            String value = object.getString("data");
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date lock_time = format.parse(value);
                            // The text between the first space and the first colon is the hour;
                            // for a time part of "09:00" this gives "09", which parseInt turns
                            // into 9.
                            String lock_hour = value.substring(value.indexOf(" ")+1,value.indexOf(":"));
                            Calendar now = Calendar.getInstance();
                            //得到当前的小时时间
                            int now_hour = now.get(Calendar.HOUR_OF_DAY);
                            //得到当前时间是今年的第几天
                            int now_day = now.get(Calendar.DAY_OF_YEAR);

                            // old_end_time must use the same pattern; otherwise parse throws and
                            // the catch reports "over".
                            Date old_time = format.parse(old_end_time);
                            Calendar oldEndCal = Calendar.getInstance();
                            oldEndCal.setTime(old_time);
                            String old_hour = old_end_time.substring(old_end_time.indexOf(" ")+1,old_end_time.indexOf(":"));
                            int oldEndDay = oldEndCal.get(Calendar.DAY_OF_YEAR);

                            //得到用户可以设置只的小时时间
                            int start_hour = now_hour+1;
                            // While the current booking still runs, choices start the hour after
                            // its end hour instead of the hour after now; for example, with now at
                            // 14:30 and the old end at 16:00 the start is 17, but with an old end
                            // at 13:00 it stays 15.
                            if (now.getTimeInMillis()<old_time.getTime()){
                                start_hour = Integer.parseInt(old_hour)+1;
                            }

                            String day1 = "今天";
                            String day2 = "明天";
                            // Day labels move forward by one when the old end falls on a later day
                            // of the year than today, so the first choice reads tomorrow.
                            if (oldEndDay>now_day){//假如此次的还时间是明天
                                day1="明天";
                                day2 = "后天";
                            }
                            // A lock time at or before now yields no choices and is reported as an
                            // error carrying the server code.
                            if (lock_time.getTime()>now.getTimeInMillis()){//如果锁定时间大于当前时间
                                // Decides between a single-day list and a two-day list by whether
                                // the lock time falls on the first listed day (tomorrow when the
                                // labels above were shifted).
                                boolean today = DateUtils.isToday(lock_time.getTime() - (oldEndDay>now_day ? DateUtils.DAY_IN_MILLIS : 0));
                                //日期List
                                ArrayList<String> dayList = new ArrayList<>();
                                // dayList and timeList are built in step, so entry i of timeList
                                // holds the hours for dayList entry i.
                                if (today){
                                    dayList.add(day1);
                                }else{
                                    dayList.add(day1);
                                    dayList.add(day2);
                                }
                                ArrayList<ArrayList<String>> timeList = new ArrayList<>();
                                if (today){
                                    //时间List
                                    ArrayList<String> timeList1 = new ArrayList<>();
                                    // The lock hour is included; with start 17 and lock hour 20
                                    // the list is "17","18","19","20", and it is empty when the
                                    // start hour exceeds the lock hour.
                                    for (int i=start_hour;i<=Integer.parseInt(lock_hour);i++){
                                        timeList1.add(String.valueOf(i));
                                    }
                                    timeList.add(timeList1);
                                }else{
                                    //时间List
                                    ArrayList<String> timeList1 = new ArrayList<>();
                                    ArrayList<String> timeList2 = new ArrayList<>();
                                    // Over two days the first list runs to 23 and the second runs
                                    // from 0 to the lock hour; a lock at 09:00 gives "0" through
                                    // "9".
                                    for (int i=start_hour;i<=23;i++){
                                        timeList1.add(String.valueOf(i));
                                    }
                                    timeList.add(timeList1);
                                    for (int i=0;i<=Integer.parseInt(lock_hour);i++){
                                        timeList2.add(String.valueOf(i));
                                    }
                                    timeList.add(timeList2);
                                }
                                // The parsed lock time is returned with the lists so the caller
                                // can show or check the exact limit.
                                callback.success(lock_time,dayList,timeList);
                            }else{
                                callback.error(code+"");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse, substring and number failures all report "over", the same
                            // text as a network failure, so the caller cannot tell them apart.
                            callback.error("over");
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // Network failures also report "over" after the base class handles the
                        // error.
                        callback.error("over");
                    }
                });
    }


    //撤销订单前请求订单状态信息
    public static void requestCancelMsg(String il_id, final CannelMsg callback){
        // Token includes the order id as order.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("order",il_id)
                .build();
        OkHttpUtils
                .post()//
                .url("https://www.library-kiosk.example/Bookadmin/Admin/Wxapi/getorder_status")//
                .addParams("token",token )
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id",UserInfo.getInstance().getUserId())
                .addParams("order",il_id)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("撤销订单前信息=="+response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // code and val are read from inside the data object, not from the top
                            // level, and success is called whatever the code, leaving its meaning
                            // to the caller.
                            JSONObject cancelMsg = object.getJSONObject("data");
                            int code = cancelMsg.getInt("code");
                            String val = cancelMsg.getString("val");
                            callback.success(code,val);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A reply without a data object or without code or val lands here with
                            // the exception text.
                            callback.error(e.toString());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // The network error is reported as exception text after the base handler
                        // runs.
                        callback.error(e.toString());
                    }
                });

    }

    /**
     * Receives order details; the log list is never null, and error gets either exception text or
     * a server code as digits.
     */
    public interface OrderMsgCallBack {
        void success(NewDetailCase newDetailCase, List<NewDetailBook> new_out_list, List<NewDetailBook> new_in_list, ArrayList<NewDetailLog> new_log_list,String pay);
        void error(String val);
    }

    /**
     * Receives the lock time and index-aligned day labels and hour lists; error gets a server code
     * or "over".
     */
    public interface CaseTime {
        void success(Date lock_time, ArrayList<String> dayList, ArrayList<ArrayList<String>> timeList);
        void error(String msg);
    }

    /**
     * Receives the server's inner status code and message before a cancel, or exception text on
     * failure.
     */
    public interface CannelMsg{
        void success(int code,String val);
        void error(String msg);

    }
}
