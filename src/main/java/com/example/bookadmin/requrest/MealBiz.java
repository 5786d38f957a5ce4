/*
 * Requests the list of membership plans and starts a plan purchase against the library API,
 * returning results through two callback interfaces. Both methods build a token with
 * requestSetTools from the request values, post those same values with the token, and unpack the
 * code/value/data envelope. Code 200 leads to success. Any other code, a JSON error or a transport
 * error reaches errorMsg, so each call ends in exactly one callback. The singleton holds no
 * request state; number, user id and ccid are read at call time.
 */
package com.example.bookadmin.requrest;

import android.text.TextUtils;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.MealTypeBean;
import com.example.bookadmin.bean.PayOrderInfo;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MealBiz {
    /**
     * Lazily created shared instance; the private constructor leaves getInstance as the only way
     * to obtain it.
     */
    private static MealBiz mealBiz;

    private MealBiz(){

    }

    public static MealBiz getInstance(){
        if(null==mealBiz){
            mealBiz = new MealBiz();
        }
        return mealBiz;
    }

    /**
     * 套餐类型
     * @param callback
     */
    public void requestMealType(MealTypeCall callback){
        //cc会员ID
        String ccid = UserInfo.getInstance().getCcid();
        // An empty or literal "null" membership id becomes "", so a user without one sends ccid=""
        // in both the token and the form.
        if(TextUtils.isEmpty(ccid)||ccid.equals("null")){
            ccid ="";
        }
        String token = requestSetTools.getInstence().
                addParams("number",String.valueOf(BookApplication.getInstance().getNumber())).
                addParams("id", UserInfo.getInstance().getUserId()).
                addParams("ccid",ccid).build();
        OkHttpUtils.post()
                .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/getcc_memberlists")
                .addParams("token",token)
                .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id",UserInfo.getInstance().getUserId())
                .addParams("ccid",ccid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("套餐类型数据："+response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String value = obj.getString("value");
                            String data = obj.getString("data");
                            if(code == 200) {
                                ArrayList<MealTypeBean> mealTypeBeans = (ArrayList<MealTypeBean>) GsonUtil.GsonToArrayList(data, MealTypeBean.class);
                                if (callback != null) {
                                    callback.success(mealTypeBeans);
                                }
                            }else{
                                if(callback!=null){
                                    callback.errorMsg(""+code);
                                }
                            }
                        } catch (JSONException e) {
                            // Unlike most home-screen requests, a malformed reply here is reported
                            // to the callback with the exception text instead of being dropped.
                            if(callback!=null){
                                callback.errorMsg(e.toString());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The base handler runs first; then the caller gets the exception's
                        // toString.
                        super.onError(call, e, id);
                        if(callback!=null){
                            callback.errorMsg(e.toString());
                        }
                    }
                });

    }

    public void mealPay(String vipId,MealPay callback){
        // The token covers number, user id and the chosen plan id. Each is also posted as a form
        // field, with vipId sent unchanged as "member".
        String token = requestSetTools.getInstence().
                addParams("number",String.valueOf(BookApplication.getInstance().getNumber())).
                addParams("id", UserInfo.getInstance().getUserId()).
                addParams("member",vipId).build();
        LogUtils.i("购买套餐：member="+vipId);
        OkHttpUtils.post()
                .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/open_member_start")
                .addParams("token",token)
                .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id",UserInfo.getInstance().getUserId())
                .addParams("member",vipId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("套餐支付："+response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String value = obj.getString("value");
                            String data = obj.getString("data");
                            // success receives either null or a parsed order. MealPay implementers
                            // must treat a null argument as a successful start with no order
                            // details.
                            if(code == 200){
                                // "1" carries no order info, so the callback gets null
                                if("1".equals(data)){
                                    PayOrderInfo payOrderInfo = null;
                                    callback.success(payOrderInfo);
                                }else{
                                    PayOrderInfo payOrderInfo = GsonUtil.GsonToBean(data,PayOrderInfo.class);
                                    callback.success(payOrderInfo);
                                }


                            }else{
                                // A code that is not 200 reaches errorMsg as digits: code 403
                                // gives "403".
                                callback.errorMsg(""+code);
                            }

                        } catch (JSONException e) {
                            callback.errorMsg(e.toString());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        callback.errorMsg(e.toString());
                    }
                });
    }


    /**
     * Used by requestMealType. success gets the parsed plan list; errorMsg gets code digits or
     * exception text.
     */
    public interface MealTypeCall{
        void success(ArrayList<MealTypeBean> data);
        void errorMsg(String error);
    }

    /**
     * Used by mealPay. success may be called with null when the server's data is "1".
     */
    public interface MealPay{
        void success(PayOrderInfo data);
        void errorMsg(String error);
    }


}
