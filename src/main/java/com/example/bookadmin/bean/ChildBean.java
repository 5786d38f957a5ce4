/*
 * Carries one child record as ten text fields, each read and written through a getter/setter pair,
 * plus a toString that prints every field. The setters store what they are given with no checks or
 * conversion, and the class keeps no state beyond its own fields. No call order is required. The
 * implicit no-argument constructor leaves every field null until its setter runs.
 */
package com.example.bookadmin.bean;

//孩子的信息列表
public class ChildBean {
    private String bb_id;//孩子的id
    private String bb_user;//用户id
    private String bb_nickname;//孩子姓名
    /**
     * Holds "1" for a boy and "0" for a girl; any other value is passed
     * through unchecked.
     */
    private String bb_sex;//1男0女
    /**
     * Kept as a plain String, so any date format, an empty string or null is accepted unchanged.
     */
    private String bb_birthday;//生日
    /**
     * This flag is text, and nothing in this class limits its values or keeps it consistent across
     * several children of one user.
     */
    private String bb_isnot;//是否是默认
    private String bb_isdel;//是否删除
    /**
     * Both timestamps are stored as text, and nothing here checks that the update time comes after
     * the creation time.
     */
    private String bb_intime;//创建时间
    private String bb_uptime;//更新时间
    private String bb_header;//头像

    public String getBb_id() {
        return bb_id;
    }

    public void setBb_id(String bb_id) {
        this.bb_id = bb_id;
    }

    public String getBb_user() {
        return bb_user;
    }

    public void setBb_user(String bb_user) {
        this.bb_user = bb_user;
    }

    public String getBb_nickname() {
        return bb_nickname;
    }

    public void setBb_nickname(String bb_nickname) {
        this.bb_nickname = bb_nickname;
    }

    public String getBb_sex() {
        return bb_sex;
    }

    public void setBb_sex(String bb_sex) {
        this.bb_sex = bb_sex;
    }

    public String getBb_birthday() {
        return bb_birthday;
    }

    public void setBb_birthday(String bb_birthday) {
        this.bb_birthday = bb_birthday;
    }

    public String getBb_isnot() {
        return bb_isnot;
    }

    public void setBb_isnot(String bb_isnot) {
        this.bb_isnot = bb_isnot;
    }

    public String getBb_isdel() {
        return bb_isdel;
    }

    public void setBb_isdel(String bb_isdel) {
        this.bb_isdel = bb_isdel;
    }

    public String getBb_intime() {
        return bb_intime;
    }

    public void setBb_intime(String bb_intime) {
        this.bb_intime = bb_intime;
    }

    public String getBb_uptime() {
        return bb_uptime;
    }

    public void setBb_uptime(String bb_uptime) {
        this.bb_uptime = bb_uptime;
    }

    public String getBb_header() {
        return bb_header;
    }

    public void setBb_header(String bb_header) {
        this.bb_header = bb_header;
    }

    @Override
    public String toString() {
        // Each field is wrapped in single quotes, and a null field prints as 'null'. For example,
        // if only bb_id is set to "7", the output begins ChildBean{bb_id='7', bb_user='null', so
        // an unset field looks the same as the literal text "null".
        return "ChildBean{" +
                "bb_id='" + bb_id + '\'' +
                ", bb_user='" + bb_user + '\'' +
                ", bb_nickname='" + bb_nickname + '\'' +
                ", bb_sex='" + bb_sex + '\'' +
                ", bb_birthday='" + bb_birthday + '\'' +
                ", bb_isnot='" + bb_isnot + '\'' +
                ", bb_isdel='" + bb_isdel + '\'' +
                ", bb_intime='" + bb_intime + '\'' +
                ", bb_uptime='" + bb_uptime + '\'' +
                ", bb_header='" + bb_header + '\'' +
                '}';
    }
}
