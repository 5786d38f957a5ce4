/*
 * Wraps the app's money and order requests to the shelf service. Each static method builds a token
 * from the parameters it sends, POSTs them with the device number, and parses a JSON reply with
 * code, value and data fields. Results go out as EventBus events or through the PaySuccess and
 * WithDrawCallback interfaces, so a screen must subscribe or pass a callback before calling.
 * Several replies write into the shared UserInfo singleton and then persist it with
 * UserInfoCache.saveCache. Only code 200 counts as success, and the two order-payment methods
 * treat 575 as insufficient balance.
 */
package com.example.bookadmin.requrest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.activity.me.NewMyOrderActivity;
import com.example.bookadmin.bean.MoneyType;
import com.example.bookadmin.bean.PayOrderInfo;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.event.MoneyTypeEvent;
import com.example.bookadmin.event.NoPayOrderInfoEvent;
import com.example.bookadmin.event.PayInfoEvent;
import com.example.bookadmin.event.PayOrderInfoEvent;
import com.example.bookadmin.event.RePayInfoEvent;
import com.example.bookadmin.event.RechargeEvent;
import com.example.bookadmin.event.StarUpdateEvent;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyBiz {
	/**
	 * Fetches the list of money types. A null callback makes the method return without sending any
	 * request. On success the whole list goes out as a MoneyTypeEvent, but the callback receives
	 * only the first element.
	 */
	public static void requestMoneyNum(final WithDrawCallback callback){
		if (callback != null){
			// The token's parameters are built separately from the request's own addParams chain.
			// Any parameter added to one list must be added to the other, and the same holds in
			// every method below.
			String  token = requestSetTools.getInstence()
					.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
					.build();
			OkHttpUtils.post()
					.url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/user_credibility")
					.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
					.addParams("token", token)
					.build().execute(new StringCallback() {
				@Override
				public void onResponse(String response, int id) {
					LogUtils.i("------获得可以充值的钱数-----------"+response);
					try {
						JSONObject obj = new JSONObject(response);
						int code = obj.getInt("code");
						// The result is discarded, but getString still throws if "value" is
						// missing. Such a reply then ends in the catch block like any malformed
						// JSON.
						obj.getString("value");
						String data = obj.getString("data");
						if (code == 200){
							List<MoneyType> list = GsonUtil.GsonToArrayList(data,MoneyType.class);
							EventBus.getDefault().post(new MoneyTypeEvent(true,list));
							// The event is posted before the callback runs, so subscribers see the
							// list first.
							callback.success(list.get(0));

						}else {
							EventBus.getDefault().post(new MoneyTypeEvent());
							// The error text is just the numeric code, for example "500".
							callback.error(code + "");
						}
					} catch (JSONException e) {
						// A parse failure is only printed: neither the callback nor a
						// MoneyTypeEvent fires on this path.
						e.printStackTrace();
					}
				}
				@Override
				public void onError(Call call, Exception e, int id) {
					super.onError(call, e, id);
					LogUtils.i("获得可以充值的钱数------请求失败");
					EventBus.getDefault().post(new MoneyTypeEvent());
					callback.error(e.toString());

				}
			});
		}
	}

	/**
	 * Asks the server to open a deposit order for the given credibility level and reports only
	 * through PayOrderInfoEvent. A non-200 reply, a JSON error and a network error all post
	 * PayOrderInfoEvent(false).
	 */
	public static void requestWXOrderStart(String userId, String starId){
		LogUtils.i("------押金时预约订单时参数-----------"+userId+"----"+starId);
		String  token = requestSetTools.getInstence()
				.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
				.addParams("id",userId)
				.addParams("credibility", starId )
				.build();
		OkHttpUtils.post()
				.url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/order_start")
				.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
				.addParams("token", token)
				.addParams("id",userId)
				.addParams("credibility", starId )
				.build().execute(new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				LogUtils.i("------预约订单-----------"+response);
				try {
					JSONObject obj = new JSONObject(response);
					int code = obj.getInt("code");
					obj.getString("value");
					// Data is read as a raw string so Gson can map it onto PayOrderInfo.
					String data = obj.getString("data");
					if (code == 200){
						PayOrderInfo info = GsonUtil.GsonToBean(data,PayOrderInfo.class);
						EventBus.getDefault().post(new PayOrderInfoEvent(true,info));
					}else {
						EventBus.getDefault().post(new PayOrderInfoEvent(false));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					EventBus.getDefault().post(new PayOrderInfoEvent(false));
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				LogUtils.i("获得可以充值的钱数------请求失败");
				EventBus.getDefault().post(new PayOrderInfoEvent(false));
			}
		});
	}
	/*
	*
	* 调用更新星级接口
	* */
	public static void requestNoPayOrder(String userId, String starId, final Context context){
		// Upgrades the credibility level directly on the server without a third-party payment. On
		// success it updates and saves the local user, then posts StarUpdateEvent and
		// NoPayOrderInfoEvent.
		LogUtils.i("--------不需要调用三方支付的押金接口---------"+userId+"----"+starId);
		String  token = requestSetTools.getInstence()
				.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
				.addParams("id",userId)
				.addParams("credibility", starId )
				.build();
		OkHttpUtils.post()
				.url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/order_upgrade")
				.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
				.addParams("token", token)
				.addParams("id",userId)
				.addParams("credibility", starId )
				.build().execute(new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				LogUtils.i("------不调用第三方支付升星-----------"+response);
				try {
					JSONObject obj = new JSONObject(response);
					int code = obj.getInt("code");
					obj.getString("value");
					// Unlike the other methods, data must be a JSON object here. A reply whose
					// data is a string fails in the catch block and posts the same false event as
					// a non-200 code.
					JSONObject data = obj.getJSONObject("data");
					if (code == 200){
						String vip = data.getString("credibility");
						String money = data.getString("c_money");
						UserInfo.getInstance().setCredibility(Integer.parseInt(vip));
						UserInfo.getInstance().setC_money(money);
						// UserInfo is saved before the events are posted, so subscribers that read
						// UserInfo already see the new level and deposit.
						UserInfoCache.saveCache(context);
						EventBus.getDefault().post(new StarUpdateEvent(vip));
						EventBus.getDefault().post(new NoPayOrderInfoEvent(vip,money,true));
					}else {
						EventBus.getDefault().post(new NoPayOrderInfoEvent(false));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					EventBus.getDefault().post(new NoPayOrderInfoEvent(false));
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				LogUtils.i("获取充值时订单------请求失败");
				EventBus.getDefault().post(new NoPayOrderInfoEvent(false));
			}
		});
	}
	/**
	 * 充值预约
	 * @param userId
	 * @param money
	 */
	public static void requestWXRechargeOrder(String userId, String money){
		// Opens a recharge order for the given amount. Success and every failure path report
		// through RechargeEvent, with null info on failure.
		LogUtils.i("------预约订单时参数-----------"+userId+"----"+money);
		String  token = requestSetTools.getInstence()
				.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
				.addParams("id",userId)
				.addParams("money", money )
				.build();
		OkHttpUtils.post()
				.url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/in_money_start")
				.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
				.addParams("token", token)
				.addParams("id",userId)
				.addParams("money", money )
				.build().execute(new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				LogUtils.i("------充值时预约订单-----------"+response);
				try {
					JSONObject obj = new JSONObject(response);
					int code = obj.getInt("code");
					obj.getString("value");
					String data = obj.getString("data");
					if (code == 200){
						PayOrderInfo info = GsonUtil.GsonToBean(data,PayOrderInfo.class);
						EventBus.getDefault().post(new  RechargeEvent(true,info));
					}else {
						EventBus.getDefault().post(new RechargeEvent(false,null));

					}
				} catch (JSONException e) {
					e.printStackTrace();
					EventBus.getDefault().post(new RechargeEvent(false,null));

				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				LogUtils.i("获取充值时订单------请求失败");
				EventBus.getDefault().post(new RechargeEvent(false,null));
			}
		});
	}
	/**
	 * 正常的下单
	 * @param orderId
	 * @param userId
	 */
	public static void placeOrders(final Context context, String userId, String orderId, final String payCode, final PaySuccess paySuccess){
		// Pays an order. When payCode is "1", data holds the new balance: it is stored and saved,
		// and paySuccess.success() is called. For any other payCode, data is parsed as a payment
		// order and posted as PayInfoEvent, and paySuccess is not called.
		LogUtils.i("------下单时参数-----------"+userId+"----"+orderId+"-----"+payCode);
		String  token = requestSetTools.getInstence()
				.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
				.addParams("id",userId)
				.addParams("order", orderId )
				.addParams("code", payCode )
				.build();
		OkHttpUtils.post()
				.url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/orderout_pay")
				.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
				.addParams("token", token)
				.addParams("id",userId)
				.addParams("order", orderId )
				.addParams("code", payCode )
				.build().execute(new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				LogUtils.i("------下单时预约订单-----------"+response);
				try {
					JSONObject obj = new JSONObject(response);
					int code = obj.getInt("code");
					obj.getString("value");
					String data = obj.getString("data");
					if (code == 200){
						LogUtils.i("--code--"+payCode);
						// For example, a payCode of "1" with data "35.00" sets the local balance
						// to "35.00".
						if ("1".equals(payCode)){
							UserInfo.getInstance().setMoney(data);
							UserInfoCache.saveCache(context);
							paySuccess.success();
						}else {
							PayOrderInfo info = GsonUtil.GsonToBean(data,PayOrderInfo.class);
							EventBus.getDefault().post(new PayInfoEvent(true,info));
						}
					}else {
						// The second argument lets callers tell the cases apart: 1 means code 575
						// (balance too low), and 2 means any other non-200 code.
						if (code == 575){
							paySuccess.onError("余额不足,请前往充值",1);
						}else {
							paySuccess.onError("支付失败，请到订单页面重新支付",2);
						}

					}
				} catch (JSONException e) {
					// A malformed reply is only printed, and paySuccess hears nothing.
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				LogUtils.i("下单时预约订单------请求失败--"+e.getMessage());
				// A network failure shows a centred toast instead of calling paySuccess.onError.
				ToastUtils.showToastInCenter(context,1,"支付失败，请到订单页面重新支付",1);
			}
		});
	}
	/**
	 * 再次下单
	 * @param orderId
	 * @param userId
	 */
	public static void replaceOrders(final Activity context, String userId, String orderId, final String payCode){
		// Uses the same orderout_pay endpoint as placeOrders. It needs an Activity because it
		// reads SharedPreferences and starts an activity. Outcomes appear as toasts, navigation or
		// RePayInfoEvent, not through a callback.
		LogUtils.i("------再次下单时参数-----------"+userId+"----"+orderId+"-----"+payCode);
		String  token = requestSetTools.getInstence()
				.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
				.addParams("id",userId)
				.addParams("order", orderId )
				.addParams("code", payCode )
				.build();
		OkHttpUtils.post()
				.url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/orderout_pay")
				.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
				.addParams("token", token)
				.addParams("id",userId)
				.addParams("order", orderId )
				.addParams("code", payCode )
				.build().execute(new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				LogUtils.i("------再次下单时预约订单-----------"+response);
				try {

					JSONObject obj = new JSONObject(response);
					int code = obj.getInt("code");
					obj.getString("value");
					String data = obj.getString("data");
					if (code == 200){
						LogUtils.i("--code--"+payCode);
						if ("1".equals(payCode)){
							UserInfo.getInstance().setMoney(data);
							UserInfoCache.saveCache(context);
							// After a balance payment the whole "payMoney" preference file is
							// cleared. commit writes it synchronously before navigation starts.
							SharedPreferences shared = context.getSharedPreferences("payMoney", Activity.MODE_PRIVATE);
							shared.edit().clear().commit();
							Intent intent = new Intent(context,NewMyOrderActivity.class);
							// With CLEAR_TOP, if NewMyOrderActivity is already in the task, the
							// activities above it are finished and it comes to the front.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
						}else {
							PayOrderInfo info = GsonUtil.GsonToBean(data,PayOrderInfo.class);
							EventBus.getDefault().post(new RePayInfoEvent(true,info));
						}
					}else {
						if (code == 575){
							ToastUtils.showShortToast(context,"余额不足,请前往充值");
						}else {
							ToastUtils.showShortToast(context,"支付失败请重新支付");
						}
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				// Network failure is only logged, with no toast or event, so the screen gets no
				// signal.
				LogUtils.i("获取充值时订单------请求失败");

			}
		});
	}

	/**
	 * Refreshes credibility, c_money and u_money from the server into UserInfo and saves them. No
	 * event or callback fires, so screens must re-read UserInfo. A non-200 reply or an error
	 * leaves the local values unchanged.
	 */
	public static void requestMoneyDate(final Context context){
		String token = requestSetTools.getInstence()
				.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
				.addParams("id", UserInfo.getInstance().getUserId())
				.build();
		OkHttpUtils.post()
				.url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/now_credibility")
				.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
				.addParams("token",token)
				.addParams("id", UserInfo.getInstance().getUserId())
				.build().execute(new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				LogUtils.i("------获得最新的余额和押金更新本地数据-----------"+response);
				try {
					JSONObject obj = new JSONObject(response);
					int code = obj.getInt("code");
					obj.getString("value");
					JSONObject data = obj.getJSONObject("data");
					if (code == 200){
						String credibility = data.getString("credibility");
						String c_money = data.getString("c_money");
						String u_money = data.getString("u_money");
						UserInfo.getInstance().setCredibility(Integer.parseInt(credibility));
						UserInfo.getInstance().setC_money(c_money);
						// u_money goes into the same balance field that a balance payment writes
						// in placeOrders.
						UserInfo.getInstance().setMoney(u_money);
						UserInfoCache.saveCache(context);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}
		});
	}
	/**
	 * Callback for placeOrders. success follows a balance payment, and onError receives a message
	 * plus 1 for insufficient balance or 2 for other failures.
	 */
	public interface PaySuccess {
		void success();
		void onError(String data,int que);

	}
	/**
	 * Callback for requestMoneyNum. error receives either the reply code as text or the
	 * exception's toString.
	 */
	public interface WithDrawCallback {
		void error(String msg);
		void success(MoneyType money);

	}
}
