/*
 * Holds five String fields of one payment record with plain accessors, plus a toString that prints
 * all five in declaration order.
 */
package com.example.bookadmin.bean;

public class PayMentHistory {

    private String m_id;
    private String m_order;
    private String pc_name;
    private String m_money;
    private String m_time;

    /**
     * Builds text such as PayMentHistory{m_id='7', m_order='A1', pc_name='x', m_money='9.50',
     * m_time='t'}, with each value wrapped in single quotes. An unset field appears as
     * m_time='null', because string concatenation turns a null reference into that word.
     */
    @Override
    public String toString() {
        return "PayMentHistory{" +
                "m_id='" + m_id + '\'' +
                ", m_order='" + m_order + '\'' +
                ", pc_name='" + pc_name + '\'' +
                ", m_money='" + m_money + '\'' +
                ", m_time='" + m_time + '\'' +
                '}';
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getM_order() {
        return m_order;
    }

    public void setM_order(String m_order) {
        this.m_order = m_order;
    }

    public String getPc_name() {
        return pc_name;
    }

    public void setPc_name(String pc_name) {
        this.pc_name = pc_name;
    }

    public String getM_money() {
        return m_money;
    }

    public void setM_money(String m_money) {
        this.m_money = m_money;
    }

    public String getM_time() {
        return m_time;
    }

    public void setM_time(String m_time) {
        this.m_time = m_time;
    }

}
