/*
 * Shows a white list of sort names, marks the tapped row orange and reports that entry through
 * OnSelectListener. setAdapter must be called once before notifyData. notifyData refills names,
 * the list the adapter reads from, and replaces orderTypes, so row positions and orderTypes
 * indexes stay aligned.
 */
package com.example.bookadmin.widget.expant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.OrderType;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序面板：一列排序方式，点一项就把它交给 OnSelectListener。
 */
public class SortRelativeLayout extends RelativeLayout implements ViewBaseAction {

    private final ListView listView;
    private final ArrayList<String> names = new ArrayList<>();
    private List<OrderType> orderTypes = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnSelectListener onSelectListener;
    /**
     * Index of the highlighted row. It is 0, the first row, until a tap, and notifyData leaves it
     * unchanged.
     */
    private int selected = 0;

    public interface OnSelectListener {
        void getValue(OrderType orderType, String showText, int position);
    }

    public SortRelativeLayout(Context context) {
        this(context, null);
    }

    public SortRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter() {
        // The adapter reads names itself, so notifyData can clear and refill that list in place
        // and then call notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(getContext(), R.layout.item_choose_booktype, R.id.tv_choose, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are recoloured on every bind, so a reused view never keeps an old
                // highlight.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.tv_choose)).setTextColor(getResources().getColor(
                        position == selected ? R.color.app_orange : R.color.heise));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                // Redraws all rows, so the previous choice goes back to the default colour.
                adapter.notifyDataSetChanged();
                if (onSelectListener != null) {
                    OrderType orderType = orderTypes.get(position);
                    // The text passed on is the type's ot_zhus, the same string the row displays.
                    onSelectListener.getValue(orderType, orderType.getOt_zhus(), position);
                }
            }
        });
    }

    public void notifyData(List<OrderType> orderTypes) {
        this.orderTypes = orderTypes;
        names.clear();
        for (OrderType type : orderTypes) {
            names.add(type.getOt_zhus());
        }
        // adapter is null until setAdapter has run, so this must not be called before it.
        adapter.notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }
}
