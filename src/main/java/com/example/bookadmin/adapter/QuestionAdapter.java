/*
 * Feeds the feedback screen's question dropdown: each row inflates item_question and shows one
 * QuestionBean's value in tv_question, reusing recycled rows where the widget offers them.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.QuestionBean;

import java.util.ArrayList;

/**
 * 意见反馈中问题标题的下拉列表
 */
public class QuestionAdapter extends android.widget.BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<QuestionBean> data;

    public QuestionAdapter(Context context, ArrayList<QuestionBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of failing on size().
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the beans carry no numeric key this adapter uses.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when there is no recycled row; a recycled row already has its TextView, so
        // only its text is reset below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_question, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_question)).setText(data.get(position).getValue());
        return convertView;
    }
}
