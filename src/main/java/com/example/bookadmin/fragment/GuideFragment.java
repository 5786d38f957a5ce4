/*
 * Lists reading guides for the book shown by the hosting NewBookAttrDetailActivity. onCreateView
 * finds the views, takes bs_id from the host and asks GuideBiz for guides; a result fills the list
 * and shows its container, an error shows the no-guide panel instead. Tapping a guide opens
 * GuideDetailActivity with its id, and the panel's search link opens BaiduActivity with a keyword
 * built from the book name.
 */
package com.example.bookadmin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.BaiduActivity;
import com.example.bookadmin.activity.GuideDetailActivity;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.adapter.GuideAdapter;
import com.example.bookadmin.bean.GuideBean;
import com.example.bookadmin.interf.GuideCallback;
import com.example.bookadmin.requrest.GuideBiz;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends Fragment implements View.OnClickListener {
    private LinearLayout container;
    private RelativeLayout noGuide;
    private TextView tvGoSearch;
    private ListView guide;
    private String bs_id;
    private GuideAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_guide, container, false);
        //初始化View
        initView(view);
        //获取bsid
        bs_id = ((NewBookAttrDetailActivity)getActivity()).getBs_id();
        //加载数据
        loadData(bs_id);
        setListener();
        return view;
    }

    private void initView(View view) {
        container = (LinearLayout) view.findViewById(R.id.ll_container);
        noGuide = (RelativeLayout) view.findViewById(R.id.rl_noguide);
        guide = (ListView) view.findViewById(R.id.lv_guide);
        tvGoSearch = (TextView) view.findViewById(R.id.tv_gosearch);
    }

    private void setListener() {
        tvGoSearch.setOnClickListener(this);
    }

    /**
     * 加载数据
     * @param bs_id
     */
    private void loadData(String bs_id) {
        GuideBiz.getGuideList(bs_id, new GuideCallback() {
            @Override
            public void onGuideResult(List<GuideBean> beans) {
                // The list is cast to ArrayList, so GuideBiz must deliver an ArrayList or this
                // throws ClassCastException.
                setAdapter((ArrayList<GuideBean>) beans);
                noGuide.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestError(String msg) {
                // On error the list container is hidden and the panel holding the search link is
                // shown.
                noGuide.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 适配Adapter
     * @param list
     */
    private void setAdapter(final ArrayList<GuideBean> list){
        adapter = new GuideAdapter(getActivity(),list);
        guide.setAdapter(adapter);
        // The click reads the same list given to the adapter, so position maps straight to its
        // guide, whose intr_id goes out as the extra "id".
        guide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent goDetailIntent = new Intent(getActivity(), GuideDetailActivity.class);
                goDetailIntent.putExtra("id",list.get(position).getIntr_id());
                startActivity(goDetailIntent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gosearch:
                //跳转到百度搜索
                //获取书名
                String bs_name = ((NewBookAttrDetailActivity)getActivity()).getBs_name();
                Intent intent = new Intent(getActivity(), BaiduActivity.class);
                // The keyword puts the book name inside 《》 between a quoted "绘本" and 导读: a name
                // Moon gives "绘本"《Moon》导读, quotes included.
                intent.putExtra("keyword","\"绘本\"《"+bs_name+"》导读");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
