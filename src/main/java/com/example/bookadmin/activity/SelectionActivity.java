/*
 * Hosts one ClassificationFragment in the fl_container frame and exposes the "sort" extra of the
 * launching Intent through getSort. The fragment carries the tag "selection", so after recreation
 * the existing instance is found and shown instead of a second one being added.
 */
package com.example.bookadmin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.fragment.ClassificationFragment;

public class SelectionActivity extends BaseActivity{

    private Toolbar toolbar;
    private ClassificationFragment selection;
    private FragmentManager manager;
    private FrameLayout container;
    private int sort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        manager = getSupportFragmentManager();
        // Only a recreated activity can already hold the fragment; on a first launch selection
        // stays null and a new one is added below.
        if(savedInstanceState != null){
            selection =(ClassificationFragment) manager.findFragmentByTag("selection");
        }
        // A missing "sort" extra gives 0.
        sort = getIntent().getIntExtra("sort",0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        container = (FrameLayout) findViewById(R.id.fl_container);
        FragmentTransaction transaction = manager.beginTransaction();
        if(selection == null){
            selection = new ClassificationFragment();
            transaction.add(R.id.fl_container ,selection, "selection");
            transaction.commit();
        }else{
            transaction.show(selection);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns the "sort" value read in onCreate, 0 when the Intent had none.
     */
    public int getSort(){
        return sort;
    }
}
