/*
 * Reports either a reason string or the id of an order in progress.
 */
package com.example.bookadmin.interf;

public interface IsDoing {
    void notHaveOrder(String reason);


    void haveOrderDoing(String isDoingOrderId);
}
