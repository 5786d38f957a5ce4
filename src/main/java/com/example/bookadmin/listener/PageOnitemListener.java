/*
 * Callback that reports a clicked item by its position only.
 */
package com.example.bookadmin.listener;

public interface PageOnitemListener {
    void onClick(int position);
}
