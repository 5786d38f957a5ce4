/*
 * Hosts three bottom tabs (home, borrowing list, mine) as fragments in one container, each created
 * on its first visit and afterwards only hidden or shown. The "bookattr" extra of each incoming
 * intent picks the tab, taps on the group reach changeTab through onCheckedChanged, and a static
 * instance reference lets other code call changeTab directly.
 */
package com.example.bookadmin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.fragment.CartFragment;
import com.example.bookadmin.fragment.MainFragment;
import com.example.bookadmin.fragment.MimeFragment;
import com.example.bookadmin.requrest.FreightRequest;
import com.example.bookadmin.requrest.ScanIsbnBiz;
import com.example.bookadmin.zxing.activity.CaptureActivity;

/**
 * 启动页：底部三个标签——首页、借书单、我的
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_cart, R.id.rb_mime};
    private static MainActivity instance;

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private RadioGroup tabs;
    private int current = -1;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        tabs = (RadioGroup) findViewById(R.id.rg_tab);
        tabs.setOnCheckedChangeListener(this);
        changeTab(tabOf(getIntent()), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // NewLoginActivity sends the "openid" extra after binding an account, so arriving from
        // that bind triggers the freight request.
        if (intent.hasExtra("openid")) {
            FreightRequest.requestFreight(this); // 登录后缓存计费规则
        }
        changeTab(tabOf(intent), false);
    }

    /** "bookattr"：1 去借书单，0 回首页 */
    private int tabOf(Intent intent) {
        // Only the exact string "1" selects tab 1; a missing extra, "0" or any other value gives
        // tab 0.
        return "1".equals(intent.getStringExtra("bookattr")) ? 1 : 0;
    }

    /**
     * @param reload 为 true 时重新创建该标签的页面
     */
    public void changeTab(int index, boolean reload) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (reload && fragments[index] != null) {
            ft.remove(fragments[index]);
            fragments[index] = null;
        }
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new MainFragment() : index == 1 ? new CartFragment() : new MimeFragment();
            ft.add(R.id.fl_main, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        // commitAllowingStateLoss lets this run after state is saved, for example from
        // onNewIntent, without throwing, at the cost that the change may be lost on restore.
        ft.commitAllowingStateLoss();
        // current must be set before the button is checked: setChecked fires onCheckedChanged, and
        // the i != current test there then stops it from calling changeTab a second time.
        current = index;
        ((RadioButton) findViewById(TAB_IDS[index])).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId && i != current) {
                changeTab(i, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 首页扫码（MainFragment 以请求码 1 打开 CaptureActivity）的结果，同 SearchResultActivity 的处理
        if ((requestCode & 0xffff) == 1 && resultCode == CaptureActivity.RESULT_CODE_QR_SCAN && data != null) {
            ScanIsbnBiz.requestIsbn(data.getStringExtra("qr_scan_result"), this);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing only when the field still points here keeps a newer instance's reference if one
        // was already set.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
