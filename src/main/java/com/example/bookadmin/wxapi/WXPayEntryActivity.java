/*
 * Receives WeChat Open SDK callbacks for finished payments and acts on the kind of payment stored
 * in the "payType" preferences. onCreate and onNewIntent hand the launching intent to the SDK,
 * which calls onResp; onResp creates the shared preferences and loading dialog that the check
 * methods, quitActivity and showHintDialog then use, so those must not run before it. Recharge,
 * withdraw and package payments are confirmed by a server call whose callback updates cached user
 * data, posts EventBus events and closes the activity. Deposit and order payments finish locally
 * without a server call.
 */
package com.example.bookadmin.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.me.MyMoneyActivity;
import com.example.bookadmin.activity.me.NewMyOrderActivity;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.event.MealBuyEvent;
import com.example.bookadmin.event.StarUpdateEvent;
import com.example.bookadmin.event.UpdateMyMoneyEvent;
import com.example.bookadmin.event.WellEvent;
import com.example.bookadmin.event.WithDrawUpdateEvent;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.requrest.FreightRequest;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.view.LoadingAlertDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Created in onCreate and reused by onNewIntent, so both deliveries dispatch to this
     * activity's onReq and onResp.
     */
    private IWXAPI api;
    /**
     * Only assigned and shown by showPayMessageDialog; the OK button's listener dismisses it
     * through this field.
     */
    private AlertDialog checkDialog;
    private SharedPreferences shared;//type=1是充值 2是提现 3是交押金 4是订单支付 5是套餐购买
	
	/**
	 * No content view is ever set, so the activity shows no layout of its own and only hosts
	 * dialogs, toasts and the redirects that follow a payment result.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	/**
	 * setIntent runs first so that getIntent later returns the newly delivered intent rather than
	 * the one the activity was first started with.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.i("--------BaseReq req-----" + req.transaction);

	}

	/**
	 * Expects "type" and "orderid" keys in the "payType" preferences; a missing type reads as 0,
	 * which matches no branch below. Non-pay responses are ignored.
	 */
	@Override
	public void onResp(BaseResp resp) {
		shared=this.getSharedPreferences("payType", 0);
		loadingDialog=new LoadingAlertDialog(this);
		LogUtils.i("支付完成回调");
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				if (resp.errCode==0){//如果支付成功
					LogUtils.i("支付成功");
					loadingDialog.show();
					if (shared.getInt("type", 0)==1) {//充值成功后校验订单
						// The order id is read before the clear below, so the asynchronous check
						// still has it after the preferences are wiped.
						checkWXRechargeOrder(shared.getString("orderid", null));//校验订单
						shared.edit().clear().commit();//清除
					}else if (shared.getInt("type", 0)==2) {//提现成功后校验
						checkWXWithdrawOrder(shared.getString("orderid", null));
						shared.edit().clear().commit();//清除
					}else if (shared.getInt("type", 0)==3) {//交押金
						loadingDialog.dismiss();
						shared.edit().clear().commit();
						finish();
						EventBus.getDefault().post(new WellEvent(true));
					}else if (shared.getInt("type", 0)==4) { //支付订单
						loadingDialog.dismiss();
						showHintDialog("支付成功");
					}else if (shared.getInt("type", 0)==5) { //购买套餐
						loadingDialog.dismiss();
						checkWXMealOrder(shared.getString("orderid", null));//校验订单
						ToastUtils.showShortToast(this, "套餐购买成功");
					}
				}else if (resp.errCode == -2) {//如果支付中断
					LogUtils.i("支付取消");
					// A cancelled deposit is treated like a finished one: the same WellEvent(true)
					// is posted and the activity closes with no hint.
					if (shared.getInt("type", 0)==3) {
						shared.edit().clear().commit();
						finish();
						EventBus.getDefault().post(new WellEvent(true));
					}else {
						showHintDialog("支付取消");
					}
				}else if (resp.errCode == -1) {//如果支付失败
					LogUtils.i("支付出错");
					showHintDialog("支付出错");
					// The hint dialog reads the type after a 500 ms delay, so for a deposit the
					// clear here makes that task see type 0 and simply finish.
					if (shared.getInt("type", 0)==3) {
						shared.edit().clear().commit();
						EventBus.getDefault().post(new WellEvent(true));
					}
				}
		}
	}
	/**
	 * Sends the account number and trade number, plus a token built from those same two values, to
	 * the pay-confirmation endpoint. On code 200 it copies credibility and c_money from the data
	 * object into UserInfo, persists the cache and posts a star update and
	 * WithDrawUpdateEvent(true). A null trade number sends nothing and leaves the loading dialog
	 * open.
	 */
	public void checkWXWithdrawOrder(String out_trade_no) {
		LogUtils.i("------确认是否交押金成功-----------out_trade_no"
				+ out_trade_no);
		if (out_trade_no != null) {
			String token = requestSetTools
					.getInstence()
					.addParams(
							"number",
							String.valueOf(BookApplication.getInstance()
									.getNumber()))
					.addParams("out_trade_no", out_trade_no).build();
			OkHttpUtils
					.post()
					.url("https://api.shelf.example/Bookadmin/Admin/Wxapi/app_getwxpay")
					.addParams("number",
							String.valueOf(BookApplication.getInstance()
									.getNumber()))
					.addParams("token", token)
					.addParams("out_trade_no", out_trade_no)
					.build()
					.execute(new StringCallback() {

						@Override
						public void onResponse(String response, int id) {
							LogUtils.i("------押金确认信息-----------" + response);
							try {
								JSONObject obj = new JSONObject(response);
								int code = obj
										.getInt("code");
								// The value is discarded, but getString throws if "value" is
								// missing, which sends the response to the catch path.
								obj.getString("value");
								// Read before the code check, so a response without a data object
								// fails as a JSONException even when code is not 200.
								JSONObject data = obj.getJSONObject("data");
								if (code == 200) {

									String vip = data
											.getString("credibility");
									String money = data
											.getString("c_money");
									UserInfo.getInstance().setCredibility(
											Integer.parseInt(vip));
									UserInfo.getInstance().setC_money(money);
									UserInfoCache
											.saveCache(WXPayEntryActivity.this);
									EventBus.getDefault().post(
											new StarUpdateEvent(vip));
									EventBus.getDefault().post(
											new WithDrawUpdateEvent(true));
									loadingDialog.dismiss();
									quitActivity();
								} else {
									EventBus.getDefault().post(
											new WithDrawUpdateEvent(false));
									quitActivity();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showToastInCenter(
										WXPayEntryActivity.this, 1,
										"服务器正忙，请稍后确认", 0);
								quitActivity();
							}
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							super.onError(call, e, id);
							LogUtils.i("押金确认信息------请求失败");
							loadingDialog.dismiss();
							EventBus.getDefault().post(
									new WithDrawUpdateEvent(false));
							quitActivity();
						}
					});
		}
	}
	
	/**
	 * Uses the same endpoint and parameters as the other checks but only reads "code": 200
	 * refreshes freight data through FreightRequest and posts MealBuyEvent(true), anything else
	 * posts false.
	 */
	public void checkWXMealOrder(String out_trade_no) {
		LogUtils.i("------确认套餐购买是否成功-----------out_trade_no"
				+ out_trade_no);
		if (out_trade_no != null) {
			String token = requestSetTools
					.getInstence()
					.addParams(
							"number",
							String.valueOf(BookApplication.getInstance()
									.getNumber()))
					.addParams("out_trade_no", out_trade_no).build();
			OkHttpUtils
					.post()
					.url("https://api.shelf.example/Bookadmin/Admin/Wxapi/app_getwxpay")
					.addParams("number",
							String.valueOf(BookApplication.getInstance()
									.getNumber()))
					.addParams("token", token)
					.addParams("out_trade_no", out_trade_no)
					.build()
					.execute(new StringCallback() {

						@Override
						public void onResponse(String response, int id) {
							LogUtils.i("------套餐确认信息-----------" + response);
							// Cleared first so the stored order is dropped whatever the response
							// turns out to be.
							shared.edit().clear().commit();
							try {
								JSONObject obj = new JSONObject(response);
								int code = obj.getInt("code");

								if (code == 200) {
									FreightRequest.requestFreight(WXPayEntryActivity.this);
									EventBus.getDefault().post(
											new MealBuyEvent(true));
								} else {
									EventBus.getDefault().post(
											new MealBuyEvent(false));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								quitActivity();
							}
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							super.onError(call, e, id);
							LogUtils.i("套餐确认信息------请求失败");
							shared.edit().clear().commit();
							EventBus.getDefault().post(
									new MealBuyEvent(false));
							quitActivity();
						}
					});
		}
	}
	
	 /**
	  * Assigned in onResp; the check callbacks dismiss it, so they rely on onResp having run
	  * first.
	  */
	 LoadingAlertDialog loadingDialog;
    	/**
    	 * The Handler binds to the calling thread's looper, and finish runs 600 ms after the call
    	 * instead of immediately.
    	 */
    	private void quitActivity() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 600);
	}
		   /**
		    * Shows the message as a toast, then after 500 ms either reopens the order list with
		    * FLAG_ACTIVITY_CLEAR_TOP for type 4 or finishes; both paths clear the preferences.
		    */
		   private void showHintDialog(String message) {
		    	ToastUtils.showShortToast(this, message);
			    //之后不做处理，关闭这个页面
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (shared.getInt("type", 0)==4) {
							shared.edit().clear().commit();
							Intent intent=new Intent(WXPayEntryActivity.this,NewMyOrderActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}else {
							shared.edit().clear().commit();
							finish();
						}
					}
				}, 500);
		    }
		   
		    /**
		     * Inflates the pay-hint layout, hides the two result lines and the level row, and
		     * writes the message followed by the level suffix. The dialog cannot be dismissed by
		     * tapping outside it or by the back key, so OK is the only way out; OK opens
		     * MyMoneyActivity with FLAG_ACTIVITY_CLEAR_TOP.
		     */
		    private void showPayMessageDialog(String message) {
		    	//自定义dialog里面控件的事件需要自己进行设置
		    	View view = LayoutInflater.from(this).inflate(com.example.bookadmin.R.layout.dialog_pay_hint, null);//获取对话框布局
		    	TextView hint1=(TextView) view.findViewById(com.example.bookadmin.R.id.tv_hint1);
		    	TextView result1=(TextView) view.findViewById(com.example.bookadmin.R.id.tv_result_money);
		    	LinearLayout llperLevel=(LinearLayout) view.findViewById(com.example.bookadmin.R.id.ll_newLevel);
		    	TextView perlevel=(TextView) view.findViewById(com.example.bookadmin.R.id.tv_perlevel);
		    	hint1.setVisibility(View.GONE);//消失
		    	result1.setVisibility(View.GONE);//消失
		    	llperLevel.setVisibility(View.GONE);//消失
		    	perlevel.setText(message+"级");//设置等级数字
					checkDialog=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
		    		.setTitle("交易完成")//设置对话框标题
			        .setView(view)//将自定义的布局文件设置给dialog
			        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							checkDialog.dismiss();
							Intent intent=new Intent(WXPayEntryActivity.this,MyMoneyActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					})
			        .setCancelable(false)///设置是否可以通过点击对话框外区域或者返回按键关闭对话框
			        .create();
			       checkDialog.show();
		    }
		    /**
		     * 从服务器确认是否充值成功
		     * @param out_trade_no
		     */
		    private void checkWXRechargeOrder(String out_trade_no){
		    	LogUtils.i("------确认是否充值成功-----------out_trade_no"+out_trade_no);
		    	if (out_trade_no!=null) {
		    		// The token is computed from exactly the number and trade-number pair that is
		    		// also sent as plain parameters.
		    		String token=requestSetTools.getInstence()
							.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
							.addParams("out_trade_no", out_trade_no)
							.build();
		    		 OkHttpUtils.post().url("https://api.shelf.example/Bookadmin/Admin/Wxapi/app_getwxpay")
							.addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
							.addParams("token", token)
							.addParams("out_trade_no", out_trade_no)
							.build()
							.execute(new StringCallback() {

								@Override
								public void onResponse(String response, int id) {
									LogUtils.i("------充值确认信息-----------"+response);
									// Dismissed before parsing, so the spinner disappears even
									// when the JSON is invalid.
									loadingDialog.dismiss();
									try {
										JSONObject obj=new JSONObject(response);
										int code = obj.getInt("code");
										obj.getString("value");
										// Here data is read as a plain string and stored directly
										// as the user's money, unlike the withdraw check, which
										// expects an object.
										String data =obj.getString("data");
										// Only the 200 path calls quitActivity; on other codes or
										// JSON errors the activity stays open after the toast.
										if (code == 200) {
											UserInfo.getInstance().setMoney(data);
											UserInfoCache.saveCache(WXPayEntryActivity.this);
											ToastUtils.showShortToast(WXPayEntryActivity.this, "充值完成");
											EventBus.getDefault().post(new UpdateMyMoneyEvent());
											quitActivity();
										}else {
											ToastUtils.showShortToast(WXPayEntryActivity.this, "订单确认失败");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onError(Call call, Exception e, int id) {
									// Only the loading dialog is dismissed; no event is posted and
									// the activity is not finished here.
									super.onError(call, e, id);
									loadingDialog.dismiss();
									LogUtils.i("押金确认信息------请求失败");
								}
							});
				}
		    }
		    
		    @Override
		    protected void onDestroy() {
		    	super.onDestroy();
		    }
		    
}
