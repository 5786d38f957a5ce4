/*
 * Builds a row of equal-width tabs, each tied by index to a panel, and shows the tapped tab's
 * panel in a PopupWindow under the row, over a dimmed shade that fills the rest of the screen.
 * setValue must run first, since every other method indexes tabs and views by position. show,
 * closed and onPressBack share showing and popup, and each way of closing a panel ends in
 * closed(), which turns the arrow back down and calls hide() on panels that implement
 * ViewBaseAction.
 */
package com.example.bookadmin.widget.expant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.bookadmin.R;

import java.util.ArrayList;

/**
 * 一排标签（如 "排序"、"筛选"），点一个标签就在它下面弹出对应的面板，再点一次或点面板外收起。
 */
public class ExpandTabView extends LinearLayout {

    private final ArrayList<TextView> tabs = new ArrayList<>();
    /**
     * Panels are copied into this list, so later changes to the caller's list do not reach it.
     */
    private final ArrayList<View> views = new ArrayList<>();
    private PopupWindow popup;
    /**
     * Index of the tab whose panel is open, or -1 when none is.
     */
    private int showing = -1;

    public ExpandTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 标签文字和面板按下标一一对应。
     */
    public void setValue(ArrayList<String> titles, ArrayList<View> panels) {
        // Old tabs and panels are dropped, so a second call replaces the row instead of appending
        // to it. There must be at least as many panels as titles, because a tap on tab i reads
        // views.get(i).
        removeAllViews();
        tabs.clear();
        views.clear();
        views.addAll(panels);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setTextColor(getResources().getColor(R.color.heise));
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on the open tab closes its panel. A tap on any other tab
                    // switches to that tab's panel.
                    if (showing == position) {
                        onPressBack();
                    } else {
                        show(position);
                    }
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
    }

    private void show(int position) {
        // Any open popup is closed first, so at most one panel shows at a time.
        onPressBack();
        View panel = views.get(position);
        // The panel may still sit in the shade of an earlier popup, and a view with a parent
        // cannot be added to another, so it is detached first.
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        // 面板下面是半透明的遮罩，点遮罩收起
        FrameLayout shade = new FrameLayout(getContext());
        shade.setBackgroundColor(Color.parseColor("#88000000"));
        shade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        shade.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int[] location = new int[2];
        getLocationOnScreen(location);
        // This is the space from the bottom of the row to the bottom of the screen. For example,
        // heightPixels 1920 with the row's top at 200 and a row height of 120 gives 1600; 0 or
        // less falls back to WRAP_CONTENT.
        int height = getResources().getDisplayMetrics().heightPixels - location[1] - getHeight();
        popup = new PopupWindow(shade, ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, with a background set, lets the popup take the back key and outside
        // touches and dismiss itself.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closed();
            }
        });
        showing = position;
        tabs.get(position).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
        if (panel instanceof ViewBaseAction) {
            ((ViewBaseAction) panel).show();
        }
        popup.showAsDropDown(this);
    }

    /**
     * A repeated call finds showing at -1 and only clears the fields. So onPressBack may call it
     * after dismiss() whether or not the dismiss listener has already run.
     */
    private void closed() {
        if (showing >= 0) {
            tabs.get(showing).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
            if (views.get(showing) instanceof ViewBaseAction) {
                ((ViewBaseAction) views.get(showing)).hide();
            }
        }
        showing = -1;
        popup = null;
    }

    /**
     * 收起正在显示的面板；有面板被收起时返回 true。
     */
    public boolean onPressBack() {
        // Returns true only when a popup was on screen. Otherwise closed() still runs to reset any
        // leftover state.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            closed();
            return true;
        }
        closed();
        return false;
    }

    public void filterPopDissmiss() {
        onPressBack();
    }

    public String getTitle(int position) {
        return tabs.get(position).getText().toString();
    }

    public void setTitle(String title, int position) {
        tabs.get(position).setText(title);
    }

    /**
     * 标签文字变橙色表示这一项有条件生效。
     */
    public void setSelectTextColor(boolean selected, int position) {
        tabs.get(position).setTextColor(getResources().getColor(selected ? R.color.app_orange : R.color.heise));
    }
}
