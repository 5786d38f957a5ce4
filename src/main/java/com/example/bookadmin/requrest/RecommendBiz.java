/*
 * Sends a book-recommend ("like") request for one row of a book list, and fetches pages of all
 * recommended books for the current library address. Each request first builds a token with
 * requestSetTools from the same parameters it then posts, together with the user number from
 * BookApplication. Responses are read as JSON with code, value and data, and code 200 counts as
 * success. The recommend call updates the tapped row and re-requests the list's recommend data.
 * The page fetch gives a parsed list, or null, to the listener method chosen by the state constant
 * the caller passed.
 */
package com.example.bookadmin.requrest;

import android.text.Html;
import android.widget.Toast;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.Contants;
import com.example.bookadmin.activity.BookListDetailActivity;
import com.example.bookadmin.adapter.BookListDetailAdapter;
import com.example.bookadmin.bean.RecommendBookBean;
import com.example.bookadmin.event.RecommendEvent;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

 public class RecommendBiz {



    /**
     * These three values are passed through requestAllRecommendBook unchanged and pick the
     * listener method that gets the result; a value outside 0..2 matches no switch case, so no
     * listener method is called.
     */
    public static final  int  STATE_REFRESH =0;//下拉刷新
    public static final int  STATE_NORMAL =1;//进入页面刷新
    public static final  int  STATE_LOAD_MORE =2;//上啦刷新


    /**
     * 推荐书籍点赞
     */
     public  static void requestRecomment(final String bs_id, final String id, final BookListDetailAdapter.ViewHolder holder,final  BookListDetailActivity context,final  int  recommendNum) {
        // The token is built from number, bs_id and id, the same three values the post then sends
        // in plain form next to it, so adding or changing a parameter in one list without the
        // other makes the two disagree.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("bs_id", bs_id)
                .addParams("id", id)
                .build();
        // Inside the callbacks the int parameter named id hides this method's id argument, so code
        // added there that needs the book id would get the callback's id instead.
        OkHttpUtils.post()
                .url("https://api.library.example/Bookadmin/Admin/Wxapi/recommend_book")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("bs_id", bs_id)
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------recommend-----------" + response);
                        try {
                            // getInt and getString throw JSONException when code, value or data is
                            // missing; the catch only prints the stack trace, so neither branch
                            // runs and the row is left unchanged.
                            JSONObject jb = new JSONObject(response);
                            int code = jb.getInt("code");
                            String value = jb.getString("value");
                            String data = jb.getString("data");
                            // Every code other than 200 is shown as a repeated-recommendation
                            // toast; the value text from the response is not displayed.
                            if (code == 200) {

                                // runOnUiThread runs the block at once when already on the UI
                                // thread and otherwise queues it there, so the view changes,
                                // follow-up request and toast happen on the UI thread.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.recommend.setSelected(true);
                                        holder.recommend.setText("已推荐");
                                        // The count shown is the caller's recommendNum plus one,
                                        // not a value from the server; with recommendNum 4 the row
                                        // shows a red 5 followed by the fixed Chinese text.
                                        holder.recommendText.setText(Html.fromHtml("<font color='#FF0000'>" + (recommendNum+1) + "</font>"+"人推荐了这本书"));
                                        // After the local row is updated, the recommend data is
                                        // requested again using the activity's booklistid field.
                                        BookListBiz.requestBookRecommend(context.booklistid);
                                        Toast.makeText(context,"推荐成功",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context,"不能重复推荐",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i("------recommend-----------请求失败" + e.toString());
                        // A network failure does not touch the row; it posts RecommendEvent(false)
                        // on the default EventBus, and only subscribers to that event learn of it.
                        RecommendEvent event =new RecommendEvent(false);
                        EventBus.getDefault().post(event);
                    }
                });
    }




    /**
     * 推荐书籍去电赞
     */
    public  static  void RequestDecRecomment(String bs_id,String id){
    }



    /**
     * 推荐请求全部推荐书籍
     * */
    public  static  void  requestAllRecommendBook(final int state, final int page, final  OnRecommendPageListener listener){

        // The token covers number, address and page, matching the plain parameters posted with it.
        // The address is read from Contants.getLibAddressId() separately for the token, the log
        // line and the body.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("address",Contants.getLibAddressId())
                .addParams("page",String.valueOf(page))
                .build();
        LogUtils.i("全部推荐参数 page="+page+" address"+Contants.getLibAddressId());
        OkHttpUtils.post()
                .url("https://api.library.example/Bookadmin/Admin/Wxapi/recommend_books")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("address",Contants.getLibAddressId())
                .addParams("page",String.valueOf(page))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------AllRecommendBook-----------" + response);
                        try {
                            JSONObject jb = new JSONObject(response);
                            int code = jb.getInt("code");
                            String value = jb.getString("value");
                            String data = jb.getString("data");
                            if (code == 200) {
                                // data must be a JSON array string, which GsonUtil turns into
                                // RecommendBookBean objects; the cast requires GsonToArrayList to
                                // return an ArrayList, and list.size() on the next line requires
                                // it to be non-null.
                                ArrayList<RecommendBookBean>  list =(ArrayList<RecommendBookBean>) GsonUtil.GsonToArrayList(data,RecommendBookBean.class);
                                LogUtils.i("推荐返回数据条数="+list.size()+" page="+page);
                                // state 0 sends the parsed list to refresh, 1 sends it to load,
                                // and 2 sends it to loadMore.
                                switch (state) {
                                    case STATE_REFRESH:
                                        listener.refresh(list);
                                        break;
                                    case STATE_NORMAL:
                                        listener.load(list);
                                        break;
                                    case STATE_LOAD_MORE:
                                        listener.loadMore(list);
                                        break;
                                }
                            }else{
                                // A non-200 code passes null to the same method that a success
                                // would have used, so every listener method must accept null as
                                // "no data".
                                switch (state) {
                                    case STATE_REFRESH:
                                        listener.refresh(null);
                                        break;
                                    case STATE_NORMAL:
                                        listener.load(null);
                                        break;
                                    case STATE_LOAD_MORE:
                                        listener.loadMore(null);
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i("------recommend-----------请求失败" + e.toString());
                        // Transport errors go through the same switch with null, so listeners
                        // cannot tell a network failure from a non-200 response.
                        switch (state) {
                            case STATE_REFRESH:
                                listener.refresh(null);
                                break;
                            case STATE_NORMAL:
                                listener.load(null);
                                break;
                            case STATE_LOAD_MORE:
                                listener.loadMore(null);
                                break;
                        }
                    }
                });

    }



    /**
     * Gets the result of requestAllRecommendBook. At most one method is called per request: a
     * parsed list on code 200, null on other codes or on error, and none when the JSON fails to
     * parse or the state is unknown.
     */
    public  interface OnRecommendPageListener {

        void load(ArrayList<RecommendBookBean> list);//第一次加载和刷新

        void loadMore(ArrayList<RecommendBookBean> list);//继续加载更多

        void refresh(ArrayList<RecommendBookBean> list);//下拉刷新

    }


}
