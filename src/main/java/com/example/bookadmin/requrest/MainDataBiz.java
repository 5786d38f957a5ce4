/*
 * Fetches each section of the library app's home screen from the remote API and hands the parsed
 * result to a callback supplied by the caller. Every method follows one path. It builds a token
 * with requestSetTools from the request's values, then posts those same values plus the token to
 * one endpoint through OkHttpUtils. In onResponse it reads the JSON envelope's code and data
 * fields. A code of 200 (in some methods also a data that is not "null") makes data be parsed by
 * GsonUtil into a bean or list for success; other codes go to errorMsg as digits. The only field
 * is the singleton itself; number, user id, ccid and address are read at call time from
 * BookApplication, UserInfo and Contants.
 */
package com.example.bookadmin.requrest;

import android.text.TextUtils;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.Contants;
import com.example.bookadmin.bean.ArticlesBean;
import com.example.bookadmin.bean.BookLister;
import com.example.bookadmin.bean.HomeAdBean;
import com.example.bookadmin.bean.HomeShowBean;
import com.example.bookadmin.bean.MainBookBean;
import com.example.bookadmin.bean.MainPopulourBean;
import com.example.bookadmin.bean.MainSeriesBean;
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

public class MainDataBiz {

    /**
     * Single shared instance; it is created lazily and is reachable only through getInstance
     * because the constructor is private.
     */
    private static MainDataBiz mainDataBiz;
    private MainDataBiz(){

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MainDataBiz getInstance(){
        if(mainDataBiz == null){
            mainDataBiz = new MainDataBiz();
        }


        return mainDataBiz;
    }

    public void getHomeShowItem(ShowItem callback){
        // Each value added to the token builder here (number, id, address) is also posted below as
        // a plain form field of the same name, next to the token.
        String token = requestSetTools.getInstence().
                addParams("number",String.valueOf(BookApplication.getInstance().getNumber())).
                addParams("id", UserInfo.getInstance().getUserId()).
                addParams("address", Contants.getLibAddressId()).
                build();
        // This is the only home request whose payload is a single object: data is parsed into one
        // HomeShowBean rather than a list.
        OkHttpUtils.post()
        .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/home_sys")
        .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
        .addParams("token",token)
        .addParams("id",UserInfo.getInstance().getUserId())
        .addParams("address",Contants.getLibAddressId())
        .build()
        .execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {

                LogUtils.i("主页显示数据的判断："+response);

                try {
                    JSONObject obj = new JSONObject(response);
                    // getInt and getString throw JSONException when a key is missing, so a reply
                    // lacking code, value or data ends in the catch block even if its code is 200.
                    int code = obj.getInt("code");
                    String value = obj.getString("value");
                    String data = obj.getString("data");
                    if(code == 200){
                        HomeShowBean homeShowBean = GsonUtil.GsonToBean(data,HomeShowBean.class);
                        callback.success(homeShowBean);
                    }else {
                        // A reply that is not 200 passes only its code as text: code 500 gives
                        // errorMsg("500"). The value field is read but not forwarded.
                        callback.errorMsg(""+code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // In this method a malformed reply still reaches the caller through errorMsg
                    // with the exception text. Most other methods here only print the stack trace.
                    callback.errorMsg(e.toString());

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures report the exception's toString, so the caller sees the
                // exception class name followed by its message.
                callback.errorMsg(e.toString());
            }
        });

    }


    /**
     * The user id comes from the caller instead of UserInfo, and no address is sent; the token
     * covers only number and id.
     */
    public void getHomeAdver(String userid,HomeAd callback){
        String token = requestSetTools.getInstence().
                addParams("number",String.valueOf(BookApplication.getInstance().getNumber())).
                addParams("id", userid).
                build();
        OkHttpUtils.post()
                .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/home_adver")
                .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token",token).addParams("id",userid)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("主页广告数据："+response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String value = obj.getString("value");
                    String data = obj.getString("data");
                    // org.json's getString turns a JSON null into the text "null". A reply like
                    // {"code":200,"data":null} therefore fails this test and reaches
                    // errorMsg("200") instead of the list parser.
                    if(code == 200&&!data.equals("null")){
                        ArrayList<HomeAdBean> adList = (ArrayList<HomeAdBean>) GsonUtil.GsonToArrayList(data,HomeAdBean.class);
                        // Each callback use is guarded, so a null callback makes the result be
                        // dropped without an exception.
                        if(callback!=null){
                            callback.success(adList);
                        }
                    }else {
                        if(callback!=null){
                            callback.errorMsg(""+code);
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed here. Neither success nor errorMsg is
                    // called, so the caller gets no answer for this request.
                    e.printStackTrace();
                }
            }
        });
    }


    public void getHomeSeries(HomeSeries callback){
        // Only number goes into the token and the form. The series request sends no user id or
        // address.
        String token = requestSetTools.getInstence().
                addParams("number",String.valueOf(BookApplication.getInstance().getNumber())).
                build();
        OkHttpUtils.post()
                .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/home_series")
                .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token",token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String value = obj.getString("value");
                    String data = obj.getString("data");
                    // A data value of "null" is not filtered out here as it is in getHomeAdver;
                    // with code 200 it goes straight to the list parser.
                    if(code == 200){
                        ArrayList<MainSeriesBean> seriesBeans = (ArrayList<MainSeriesBean>) GsonUtil.GsonToArrayList(data,MainSeriesBean.class);

                        if(callback!=null){
                            callback.success(seriesBeans);
                        }
                    }else {
                        if(callback!=null){
                            callback.errorMsg(""+code);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The base handler runs first. The caller then gets getMessage, the bare message
                // without the class name that getHomeShowItem and getHomeBookList pass.
                super.onError(call, e, id);
                if(callback!=null){
                    callback.errorMsg(e.getMessage());
                }
                LogUtils.i("主页系列错误=="+e.toString());
            }
        });

    }

    public void getHomeBookList(RecomList callback){
        // The envelope handling is the same as in getHomeAdver, including the "null" data check.
        // Here the items are BookLister entries, and transport errors reach errorMsg through
        // onError.
        String token = requestSetTools.getInstence().
                addParams("number",String.valueOf(BookApplication.getInstance().getNumber())).
                build();
        OkHttpUtils
                .post()
                .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/home_booklist")
                .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String value = obj.getString("value");
                            String data = obj.getString("data");
                            if(code == 200&&!data.equals("null")){
                                ArrayList<BookLister> bookLister = (ArrayList<BookLister>) GsonUtil.GsonToArrayList(data,BookLister.class);
                                if(callback!=null){
                                    callback.success(bookLister);
                                }
                            }else{
                                if(callback!=null){
                                    callback.errorMsg(""+code);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(callback!=null){
                            callback.errorMsg(e.toString());
                        }
                    }
                });

    }


    /**
     * 推荐 书籍列表
     * @param callback
     */
    public void getHomeRecom(RecomInger callback){
        // The token and the form carry only number and address, with no user id, so among the
        // values sent the reply can depend only on those two.
        String token = requestSetTools.getInstence().
                addParams("number",String.valueOf(BookApplication.getInstance().getNumber())).
                addParams("address",Contants.getLibAddressId()).build();
                OkHttpUtils.post()
                        .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/home_recom")
                        .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                        .addParams("token",token)
                        .addParams("address",Contants.getLibAddressId())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                LogUtils.i("主页推荐数据："+response);
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    int code = obj.getInt("code");
                                    String value = obj.getString("value");
                                    if(code ==  200) {
                                        // data is read only after the 200 check. A reply that is
                                        // not 200 and has no data key still reaches errorMsg with
                                        // its code instead of throwing.
                                        String data = obj.getString("data");
                                        ArrayList<MainBookBean> mainBookBeans = (ArrayList<MainBookBean>) GsonUtil.GsonToArrayList(data, MainBookBean.class);
                                        if(callback!=null){
                                            callback.success(mainBookBeans);
                                        }
                                    }else{
                                        if(callback!=null){
                                            callback.errorMsg(""+code);
                                        }

                                    }
                                } catch (JSONException e) {
                                    // A JSON failure ends here without calling the callback.
                                    e.printStackTrace();
                                }

                            }
                        });

    }

    /**
     * 最新 书籍列表
     * @param callback
     */
    public void getHomeNewBooks(RecomInger callback){
        // Mirrors getHomeRecom field for field and reuses RecomInger. Only the endpoint and the
        // log text differ.
        String token = requestSetTools.getInstence().
                addParams("number",String.valueOf(BookApplication.getInstance().getNumber())).
                addParams("address",Contants.getLibAddressId()).build();
        OkHttpUtils.post()
                .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/home_newest")
                .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token",token)
                .addParams("address",Contants.getLibAddressId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("主页最新图书数据："+response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String value = obj.getString("value");
                            if(code ==  200) {
                                String data = obj.getString("data");
                                ArrayList<MainBookBean> mainBookBeans = (ArrayList<MainBookBean>) GsonUtil.GsonToArrayList(data, MainBookBean.class);
                                if(callback!=null){
                                    callback.success(mainBookBeans);
                                }
                            }else{
                                if(callback!=null){
                                    callback.errorMsg(""+code);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * 热度 书籍列表
     * @param callback
     */
    public void getHomePopulour(HomePopulour callback){
        // Sends number and address as getHomeRecom does, but reads data before the code check and
        // returns MainPopulourBean items through HomePopulour.
        String token = requestSetTools.getInstence().
                addParams("number",String.valueOf(BookApplication.getInstance().getNumber())).
                addParams("address",Contants.getLibAddressId()).build();
        OkHttpUtils.post()
                .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/home_popularity")
                .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token",token)
                .addParams("address",Contants.getLibAddressId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("主页人气数据："+response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String value = obj.getString("value");
                            String data = obj.getString("data");
                            if(code ==  200){
                                ArrayList<MainPopulourBean> populourBeans = (ArrayList<MainPopulourBean>) GsonUtil.GsonToArrayList(data, MainPopulourBean.class);
                                if(callback!=null){
                                    callback.success(populourBeans);
                                }
                            }else{
                                if(callback!=null){
                                    callback.errorMsg(""+code);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void getHomeFree(RecomInger callback){
        //cc会员ID
        String ccid = UserInfo.getInstance().getCcid();
        // An absent membership id, or the literal text "null", is normalised to "". For example,
        // getCcid() returning "null" sends ccid="" in both the token and the form rather than the
        // word null.
        if(TextUtils.isEmpty(ccid)||ccid.equals("null")){
            ccid = "";
        }
        LogUtils.i("主页免费参数id= "+ UserInfo.getInstance().getUserId() +" ccid= "+ccid+" address ="+ Contants.getLibAddressId());
        // Four values go into the token here (number, address, id, ccid). Each is repeated below
        // as a form field.
        String token = requestSetTools.getInstence().
                addParams("number",String.valueOf(BookApplication.getInstance().getNumber())).
                addParams("address", Contants.getLibAddressId()).
                addParams("id", UserInfo.getInstance().getUserId()).
                addParams("ccid",ccid).build();
        OkHttpUtils.post()
                .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/home_free")
                .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token",token)
                .addParams("address",Contants.getLibAddressId())
                .addParams("id",UserInfo.getInstance().getUserId())
                .addParams("ccid",ccid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("主页免费数据："+response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String value = obj.getString("value");
                            String data = obj.getString("data");
                            if(code ==  200){
                                ArrayList<MainBookBean> mainBookBeans = (ArrayList<MainBookBean>) GsonUtil.GsonToArrayList(data, MainBookBean.class);
                                if(callback!=null){
                                    callback.success(mainBookBeans);
                                }
                            }else{
                                if(callback!=null){
                                    callback.errorMsg(""+code);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(callback!=null){
                            callback.errorMsg(e.toString());
                        }
                    }
                });
    }

    public void getHomediscount(RecomInger callback){
        // Same ccid normalisation as getHomeFree, so the two requests send identical parameters
        // and differ only by endpoint and log text.
        String ccid = UserInfo.getInstance().getCcid();
        if(TextUtils.isEmpty(ccid)||ccid.equals("null")){
            ccid = "";
        }
        String token = requestSetTools.getInstence().
                addParams("number",String.valueOf(BookApplication.getInstance().getNumber())).
                addParams("address", Contants.getLibAddressId()).
                addParams("id", UserInfo.getInstance().getUserId()).
                addParams("ccid",ccid).build();
        OkHttpUtils.post()
                .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/discount_home")
                .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token",token)
                .addParams("address",Contants.getLibAddressId())
                .addParams("id",UserInfo.getInstance().getUserId())
                .addParams("ccid",ccid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(callback!=null){
                            callback.errorMsg(e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("主页折扣数据："+response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String value = obj.getString("value");
                            String data = obj.getString("data");
                            if(code ==  200){
                                ArrayList<MainBookBean> mainBookBeans = (ArrayList<MainBookBean>) GsonUtil.GsonToArrayList(data, MainBookBean.class);
                                if(callback!=null){
                                    callback.success(mainBookBeans);
                                }
                            }else{
                                if(callback!=null){
                                    callback.errorMsg(""+code);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void getArticles(HomeArticles callback){
        // Articles need only number and its token. JSON errors are printed and the callback is not
        // called.
        String token = requestSetTools.getInstence().
                addParams("number",String.valueOf(BookApplication.getInstance().getNumber())).
                build();
        OkHttpUtils.post()
                .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/home_articles")
                .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token",token).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("主页文章数据："+response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String value = obj.getString("value");
                    String data = obj.getString("data");
                    if(code == 200){
                        ArrayList<ArticlesBean> articles = (ArrayList<ArticlesBean>) GsonUtil.GsonToArrayList(data, ArticlesBean.class);
                        if(callback!=null){
                            callback.success(articles);
                        }
                    }else{
                        if(callback!=null){
                            callback.errorMsg(""+code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used by getHomeAdver. errorMsg here only receives a code as digits: a code that is not 200,
     * or "200" when data is null.
     */
    public interface HomeAd{
        void success(ArrayList<HomeAdBean> data);
        void errorMsg(String error);
    }

    /**
     * Used by getHomeSeries. errorMsg receives either the code digits or a transport exception's
     * bare message.
     */
    public interface HomeSeries{
        void success(ArrayList<MainSeriesBean> data);
        void errorMsg(String error);
    }

    /**
     * Used by getHomeShowItem. errorMsg can receive code digits, JSON exception text or transport
     * exception text.
     */
    public interface ShowItem{
        void success(HomeShowBean data);
        void errorMsg(String error);
    }

    /**
     * Shared by four requests (recommended, newest, free and discount), each of which yields a
     * MainBookBean list.
     */
    public interface RecomInger{
        void success(ArrayList<MainBookBean> data);
        void errorMsg(String error);
    }
    /**
     * Used by getHomePopulour. errorMsg only ever receives code digits from this class.
     */
    public interface HomePopulour{
        void success(ArrayList<MainPopulourBean> data);
        void errorMsg(String error);
    }
    /**
     * Used by getArticles. errorMsg only ever receives code digits from this class.
     */
    public interface HomeArticles{
        void success(ArrayList<ArticlesBean> data);
        void errorMsg(String error);
    }

    /**
     * Used by getHomeBookList. errorMsg receives either code digits or a transport exception's
     * toString.
     */
    public interface RecomList{
        void success(ArrayList<BookLister> data);
        void errorMsg(String error);
    }



}
