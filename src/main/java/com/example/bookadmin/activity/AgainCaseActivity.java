/*
 * Lets the user pick a new pickup day and hour for an order. On open it queries the free slots
 * from now onward and fills a day spinner. Each day selection refills an hour spinner from the
 * parallel timeList entry. confirm then posts the chosen date and hour, and returns RESULT_AGAIN
 * on success.
 */
package com.example.bookadmin.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.requrest.IsDoingBiz;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 重新配送：为订单重新选择书柜取书时间（extras order_Id 出/入库记录 id，order_code 1 借书单 2 还书单），成功后返回结果 31
 */
public class AgainCaseActivity extends BaseActivity {
    public static final int RESULT_AGAIN = 31;

    private String orderId, orderCode;
    private Spinner spDay, spHour;
    private TextView tvLock;
    private Button btnConfirm;
    /**
     * dayList and timeList are parallel: timeList.get(i) holds the hour strings for
     * dayList.get(i). Both stay null until the slot query succeeds.
     */
    private ArrayList<String> dayList;
    private ArrayList<ArrayList<String>> timeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_again_case);
        orderId = getIntent().getStringExtra("order_Id");
        orderCode = getIntent().getStringExtra("order_code");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        spDay = (Spinner) findViewById(R.id.sp_day);
        spHour = (Spinner) findViewById(R.id.sp_hour);
        tvLock = (TextView) findViewById(R.id.tv_lock);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // Kept disabled until showHours finds at least one hour, so confirm never runs before the
        // lists are loaded.
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // The current time in "yyyy-MM-dd HH:mm" form marks where the slot search starts.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        IsDoingBiz.SearchCaseTime(orderId, now, new IsDoingBiz.CaseTime() {
            @Override
            public void success(Date lock_time, ArrayList<String> days, ArrayList<ArrayList<String>> times) {
                dayList = days;
                timeList = times;
                tvLock.setText("书柜可预约至 " + new SimpleDateFormat("MM-dd HH:mm").format(lock_time));
                spDay.setAdapter(new ArrayAdapter<>(AgainCaseActivity.this, android.R.layout.simple_spinner_item, dayList));
                spDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        showHours(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // The spinner's own selection callback also fires for position 0, so the first
                // day's hours may be set twice.
                showHours(0);
            }

            @Override
            public void error(String msg) {
                tvLock.setText("暂无可预约的取书时间");
            }
        });
    }

    /**
     * Builds spinner labels by appending ":00" to each hour, for example "9" becomes "9:00", and
     * enables confirm only when the chosen day has hours.
     */
    private void showHours(int day) {
        ArrayList<String> hours = new ArrayList<>();
        for (String h : timeList.get(day)) {
            hours.add(h + ":00");
        }
        spHour.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, hours));
        btnConfirm.setEnabled(!hours.isEmpty());
    }

    private void confirm() {
        int day = spDay.getSelectedItemPosition();
        Calendar cal = Calendar.getInstance();
        // The day offset comes from the label: "后天" gives +2, "明天" gives +1, and any other label
        // counts as today.
        cal.add(Calendar.DAY_OF_YEAR, "后天".equals(dayList.get(day)) ? 2 : "明天".equals(dayList.get(day)) ? 1 : 0);
        String hour = timeList.get(day).get(spHour.getSelectedItemPosition());
        // Only the hour is sent, padded to two digits, with no minutes: a slot "9" on the chosen
        // date gives "yyyy-MM-dd 09".
        String time = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " " + (hour.length() < 2 ? "0" + hour : hour);
        // The same five fields go into the key builder and again as plain form fields next to the
        // token.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("order", orderId)
                .addParams("code", orderCode)
                .addParams("time", time)
                .build();
        OkHttpUtils.post().url("https://www.library-service.example/Bookadmin/Admin/Wxapi/again_case")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("order", orderId)
                .addParams("code", orderCode)
                .addParams("time", time)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("重新配送==" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        ToastUtils.showShortToast(AgainCaseActivity.this, "取书时间已更改");
                        setResult(RESULT_AGAIN);
                        finish();
                    } else {
                        // For any code other than 200, the server's "value" text is shown and the
                        // screen stays open.
                        ToastUtils.showShortToast(AgainCaseActivity.this, obj.getString("value"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastUtils.showShortToast(AgainCaseActivity.this, "网络状态不佳，请稍后再试");
            }
        });
    }
}
