/*
 * Declares show and hide, implemented by views such as ThemeLayout.
 */
package com.example.bookadmin.widget.expant;

public interface ViewBaseAction {
    public void show();
    public void hide();
}
