/*
 * Mutable holder for nine String fields and one int, is_good, with a setter and getter for each. A
 * toString override joins most of the fields into one line of text.
 */
package com.example.bookadmin.bean;

public class BookComment {

    private String re_id;
    private String uname;
    private String intor;
    /**
     * score is kept as a String, so no range or format is enforced on it.
     */
    private String score;
    private String atime;
    private String u_header;
    private String nickname;
    private String number;
    /**
     * is_good is the only int field; it reads as 0 until set.
     */
    private int is_good;

    public void setRe_id(String re_id) {
        this.re_id = re_id;
    }

    public String getRe_id() {
        return re_id;
    }

    public void setRe_uid(String re_uid) {
        this.re_uid = re_uid;
    }

    public String getRe_uid() {
        return re_uid;
    }

    /**
     * Declared after its accessors; Java resolves fields regardless of position, so re_uid behaves
     * like the other fields.
     */
    private String re_uid;

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }

    public void setIntor(String intor) {
        this.intor = intor;
    }

    public String getIntor() {
        return intor;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getAtime() {
        return atime;
    }

    public String getU_header() {
        return u_header;
    }

    public void setU_header(String u_header) {
        this.u_header = u_header;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getIs_good() {
        return is_good;
    }

    public void setIs_good(int is_good) {
        this.is_good = is_good;
    }

    /**
     * Builds the text by string concatenation, so a null field shows as the word null inside the
     * quotes, for example re_id='null'. Fields appear in the order re_id through number, each
     * wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "BookComment{" +
                "re_id='" + re_id + '\'' +
                ", uname='" + uname + '\'' +
                ", intor='" + intor + '\'' +
                ", score='" + score + '\'' +
                ", atime='" + atime + '\'' +
                ", u_header='" + u_header + '\'' +
                ", nickname='" + nickname + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
