/*
 * Keeps the borrow list as one JSON array under "books" in the "cart" preferences. Every change
 * reads the whole list through getAll, edits that copy and writes it back. A list returned by
 * getAll therefore changes nothing stored until put or delete saves it.
 */
package com.example.bookadmin.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.bookadmin.bean.DetailBook;
import com.example.bookadmin.bean.ShoppingCart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 借书单，以 JSON 保存在本机的 SharedPreferences 中
 */
public class CartProvider {
    private static final String PREF_NAME = "cart";
    private static final String KEY_BOOKS = "books";

    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    public CartProvider(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 借书单中的全部图书（ArrayList，没有时为空列表）
     */
    public List<ShoppingCart> getAll() {
        String json = sp.getString(KEY_BOOKS, null);
        List<ShoppingCart> list = json == null ? null
                : gson.<List<ShoppingCart>>fromJson(json, new TypeToken<ArrayList<ShoppingCart>>() { }.getType());
        return list == null ? new ArrayList<ShoppingCart>() : list;
    }

    /**
     * 加入一本书；已在借书单中的书不再重复加入
     */
    public void put(DetailBook book) {
        List<ShoppingCart> list = getAll();
        for (ShoppingCart cart : list) {
            if (cart.getBs_id().equals(book.getBs_id())) {
                return;
            }
        }
        // The book is converted by a JSON round trip, so only fields whose names match in
        // ShoppingCart carry over.
        list.add(gson.fromJson(gson.toJson(book), ShoppingCart.class));
        sp.edit().putString(KEY_BOOKS, gson.toJson(list)).apply();
    }

    /**
     * 从借书单删除一本书
     */
    public void delete(String bsId) {
        List<ShoppingCart> list = getAll();
        // Walking backwards lets remove(i) run without skipping the element after each removed
        // one; every entry with that id is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getBs_id().equals(bsId)) {
                list.remove(i);
            }
        }
        sp.edit().putString(KEY_BOOKS, gson.toJson(list)).apply();
    }

    /**
     * 清空借书单（下单之后）
     */
    public void clear() {
        sp.edit().remove(KEY_BOOKS).apply();
    }
}
