/*
 * Callback for item click and long-click events, each tagged with position and button type.
 */
package com.example.bookadmin.listener;

public interface OnitemListener {
    void onClick(int position,int btnType);

    void onLongClick(int position,int btnType,String name,int num);
}
