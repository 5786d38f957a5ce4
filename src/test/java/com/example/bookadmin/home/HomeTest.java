package com.example.bookadmin.home;

import android.view.View;

import com.example.bookadmin.AppTestBase;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** H1: the home page, fed by the stand-in, and the section flags it rests on. */
public class HomeTest extends AppTestBase {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    @Test
    public void homeShowsSeededBooksInItsSections() {
        MainActivity activity = start();
        List<String> texts = texts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("恐龙爷爷过新年"));
        assertTrue(texts.contains("小熊的月亮船"));
        assertTrue(texts.contains("恐龙爷爷系列"));
        assertTrue(texts.contains("科学启蒙书单"));
        for (int id : new int[]{R.id.ll_container_new, R.id.ll_container_recommend, R.id.ll_container_free,
                R.id.ll_container_discount, R.id.ll_container_series, R.id.ll_container_articles}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void freeAndDiscountSectionsTurnedOffStayHidden() {
        JsonObject flags = server.store().table("home_sections").get(0);
        flags.addProperty("b_discount_free", "0");
        flags.addProperty("b_discount", "0");
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_container_free).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_container_discount).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_container_new).getVisibility());
    }

    @Test
    public void failedFlagsRequestLeavesThePageUsable() {
        server.store().table("home_sections").clear();
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_container_free).getVisibility());
        activity.findViewById(R.id.rb_mime).performClick();
        settle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("点击登录"));
    }
}
