/*
 * Shows borrow and return order items in a RecyclerView, each as a cover image with a borrow
 * marker. The constructors copy books from an out list and an in list into newData, and binding
 * and counting read only newData. Tapping a cover opens NewBookAttrDetailActivity for that book's
 * bs_id.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.bean.NewDetailBook;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder> {
    private List<NewDetailBook> newData = new ArrayList<>();
    private Context context;
    private List<NewDetailBook> outs;
    private List<NewDetailBook> ins;
    private TvInterface tvInterface;
    private boolean flag;

    /**
     * Builds newData as all out items followed by all in items. For example, two outs and three
     * ins give five rows, with the outs at positions 0 and 1. Neither list may be null.
     */
    public MyOrderAdapter(Context context, List<NewDetailBook> out, List<NewDetailBook> in) {
        this.context = context;
        this.outs = out;
        this.ins = in;
        for (int i = 0; i < out.size(); i++) {
            newData.add(out.get(i));
        }
        for (int i = 0; i < in.size(); i++) {
            newData.add(in.get(i));
        }
    }

    /**
     * flag 1 keeps only the out items and flag 2 only the in items. Any other value leaves the
     * adapter empty. This parameter hides the field of the same name, which is not set here.
     */
    public MyOrderAdapter(Context context, List<NewDetailBook> out, List<NewDetailBook> in, int flag) {
        this.context = context;
        this.outs = out;
        this.ins = in;
        if (flag == 1) {
            //借了,显示出库订单
            for (int i = 0; i < out.size(); i++) {
                newData.add(out.get(i));
            }
        } else if (flag == 2){
            //还了,显示入库订单的数据
            for (int i = 0; i < in.size(); i++) {
                newData.add(in.get(i));
            }
        }

    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_book;
        public TextView tv_other;
        public SimpleDraweeView draweeView;
        public ImageView state;

        public ViewHolder(View v) {
            super(v);
            tv_book = (TextView) v.findViewById(R.id.tv_book);
            tv_other = (TextView) v.findViewById(R.id.tv_other);
            draweeView = (SimpleDraweeView) v.findViewById(R.id.drawee_view);
            state = (ImageView) v.findViewById(R.id.iv_state);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the RecyclerView apply the item's
        // XML layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_myorder_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The cover URL is a fixed host prefix plus the relative bs_photo path.
        holder.draweeView.setImageURI("https://www.shelf-host.example" + newData.get(position).getBs_photo());

        if ("1".equals(newData.get(position).getOd_code())) { //判断借还状态  od_code 0表示还, od_code 1表示借
            holder.state.setVisibility(View.VISIBLE);
        } else {
            // Any code other than "1", including null, hides the marker. Both branches set
            // visibility because holders are reused.
            holder.state.setVisibility(View.GONE);
        }

        holder.draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,NewBookAttrDetailActivity.class);
                intent.putExtra("bs_id",newData.get(position).getBs_id());
                context.startActivity(intent);
            }
        });
    }

    public void endOrder (TvInterface tvin) {
        this.tvInterface = tvin;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
            return newData.size();
    }

    public interface TvInterface {
        void onclick(View v, int i, String s, String s1, String s2);
    }

}
