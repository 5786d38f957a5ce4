/*
 * Groups four references behind plain getters and setters: an OrderId, an OrderCase and two lists
 * of NewOrder. All four start as null.
 */
package com.example.bookadmin.bean;

import java.util.List;

public class BookOrder {


    private OrderId orderId;
    private OrderCase orderCase;
    /**
     * outNewOrders and inNewOrders share the NewOrder type but are separate lists; the setters
     * keep the caller's list references without copying.
     */
    private List<NewOrder> outNewOrders;
    private List<NewOrder> inNewOrders;

    public OrderId getOrderId() {
        return orderId;
    }

    public void setOrderId(OrderId orderId) {
        this.orderId = orderId;
    }

    public OrderCase getOrderCase() {
        return orderCase;
    }

    public void setOrderCase(OrderCase orderCase) {
        this.orderCase = orderCase;
    }

    public List<NewOrder> getOutNewOrders() {
        return outNewOrders;
    }

    public void setOutNewOrders(List<NewOrder> outNewOrders) {
        this.outNewOrders = outNewOrders;
    }

    public List<NewOrder> getInNewOrders() {
        return inNewOrders;
    }

    public void setInNewOrders(List<NewOrder> inNewOrders) {
        this.inNewOrders = inNewOrders;
    }
}
