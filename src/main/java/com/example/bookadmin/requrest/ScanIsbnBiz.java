/*
 * Looks up books by ISBN on the library server and then either opens the matching screen or
 * reports the result through a callback. The activity variant shows a loading dialog and adds the
 * current library address to the token and the request. On code 200 it opens a detail screen for a
 * single match, a result-list screen for several, or shows a toast when there are none. The
 * callback variant sends only number and isbn, does no UI work, and passes the raw data string or
 * an error text to IsbnResuleCallback. Both read the response as JSON with code, value and data.
 */
package com.example.bookadmin.requrest;

import android.content.Intent;
import android.widget.Toast;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.Contants;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.activity.ScanSearchResultActivity;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.ScanResultBean;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

 public class ScanIsbnBiz {



    /**
     * 扫码后根据isbn获取书籍的id
     */
    public static void requestIsbn(final String isbn, final BaseActivity activity) {

        // Each result branch and onError below calls dismissDailog to close this dialog.
        activity.showDailog("loading...");

        // The token parameters number, isbn and address match the plain parameters posted next to
        // it; the address is whatever Contants reports at call time.
        final String token = requestSetTools.getInstence()
                .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("isbn", isbn)
                .addParams("address",Contants.getLibAddressId())
                //加地址
                .build();

        OkHttpUtils.post()
                .url("https://api.library.example/Bookadmin/Admin/Wxapi/isbngetid")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token",token)
                .addParams("isbn", isbn)
                .addParams("address",Contants.getLibAddressId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i(isbn+"------isbn的请求结果-----------" + response);
                        try {
                            JSONObject jb = new JSONObject(response);
                            int code = jb.getInt("code");
                            String value = jb.getString("value");
                            String data = jb.getString("data");
                            if (code == 200) {


                                // data is parsed as a JSON array of ScanResultBean, and its size
                                // decides what happens next: one entry opens the detail page, two
                                // or more open the result list, and zero shows a not-found toast.
                                final ArrayList<ScanResultBean> list = (ArrayList<ScanResultBean>) GsonUtil.GsonToArrayList(data, ScanResultBean.class);

                                if(list.size()==1){//如果只有一本书，直接跳到该书的详情界面
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.dismissDailog();
                                            Intent intent  =new Intent(activity, NewBookAttrDetailActivity.class);
                                            // The detail activity receives only the first entry's
                                            // bs_id, under the extra key "bs_id".
                                            intent.putExtra("bs_id",list.get(0).getBs_id());
                                            activity.startActivity(intent);

                                        }
                                    });
                                }else if(list.size()>1){
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.dismissDailog();
                                            Intent intent = new Intent(activity, ScanSearchResultActivity.class);
                                            // The whole list goes into one extra; an ArrayList
                                            // matches the putExtra(String, Serializable) overload,
                                            // so every ScanResultBean in it must be serializable.
                                            intent.putExtra("list",  list);
                                            activity.startActivity(intent);
                                        }
                                    });
                                }else{//图书馆没有这本书
                                    // An empty array with code 200 is handled the same way as a
                                    // non-200 code: the dialog is closed and a centered "no such
                                    // book" toast is shown.
                                    activity.dismissDailog();
                                    ToastUtils.showToastInCenter(activity, 1, "没有这本书", 0);
                                }
                            } else {//没有这本书
                                activity.dismissDailog();
                                ToastUtils.showToastInCenter(activity, 1, "没有这本书", 0);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.dismissDailog();
                        LogUtils.i("------isbn的请求-----------请求失败" + e.toString());
                        // A failed request shows a short Toast with a different message from the
                        // not-found case, so the user can tell a failed query from a missing book.
                        Toast.makeText(activity,"查询失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }



    /**
     * 根据isbn查询书籍，结果通过回调返回
     * */

    public static void requestIsbn(final String isbn, final IsbnResuleCallback callback) {
          // With a null callback nothing is sent, because there would be no receiver for the
          // result.
          if(null!=callback){

              // Unlike the activity variant, neither the token nor the request includes the
              // library address.
              final String token = requestSetTools.getInstence()
                      .addParams("number",String.valueOf(BookApplication.getInstance().getNumber()))
                      .addParams("isbn", isbn)
                      .build();

              OkHttpUtils.post()
                      .url("https://api.library.example/Bookadmin/Admin/Wxapi/isbngetid")
                      .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                      .addParams("token",token)
                      .addParams("isbn", isbn)
                      .build()
                      .execute(new StringCallback() {
                          @Override
                          public void onResponse(String response, int id) {
                              LogUtils.i(isbn+"------isbn的请求结果-----------" + response);
                              try {
                                  JSONObject jb = new JSONObject(response);
                                  int code = jb.getInt("code");
                                  String value = jb.getString("value");
                                  String data = jb.getString("data");
                                  if (code == 200) {
                                          // haveBook gets the raw data string without parsing; the
                                          // other variant treats this same field as an array of
                                          // matches.
                                          callback.haveBook(data);
                                  } else {
                                      // For any code other than 200, noBook gets the code as text;
                                      // a response with code 500, for example, arrives as "500".
                                      callback.noBook(String.valueOf(code));
                                  }

                              } catch (JSONException e) {
                                  e.printStackTrace();
                              }
                          }

                          @Override
                          public void onError(Call call, Exception e, int id) {
                              super.onError(call, e, id);
                              LogUtils.i("------isbn的请求-----------请求失败" + e.toString());
                             // On a network failure noBook gets the exception's toString instead
                             // of a code, so its argument is either digits or an exception
                             // description.
                             callback.noBook(e.toString());
                          }
                      });
          }



    }




    /**
     * isbn的数据请求的状态回调，是否请求到数据
     * */
    public  static  interface  IsbnResuleCallback{
         /**
          * Exactly one of these two methods is called per request, except when the response fails
          * to parse as JSON; then neither is called.
          */
         void  haveBook(String bsid);

         void  noBook(String errorCode);
     }


}
