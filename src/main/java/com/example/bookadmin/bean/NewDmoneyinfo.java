/*
 * Holds three String values, pc_name, m_money and m_shipping, each stored and returned unchanged
 * by its getter and setter. Money amounts stay text, so callers parse them before adding them up.
 */
package com.example.bookadmin.bean;

public class NewDmoneyinfo {

    private String pc_name;
    private String m_money;
    private String m_shipping;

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

    public String getM_shipping() {
        return m_shipping;
    }

    public void setM_shipping(String m_shipping) {
        this.m_shipping = m_shipping;
    }
}
