/*
 * Holds the current user's profile in one object created eagerly and reached through getInstance.
 * The private constructor stops other code from making a second one. Every screen reads and writes
 * the same fields, so a value set on one page is seen on all the others without passing the object
 * around.
 */
package com.example.bookadmin.bean;

/**
 * The signed-in user, one instance for the whole app. userId stays null while nobody is signed
 * in. Filled at login and kept on disk by tools.UserInfoCache.
 */
public class UserInfo {

    /**
     * Created when the class loads, so getInstance never returns null and needs no lazy check.
     */
    private static final UserInfo instance = new UserInfo();

    /**
     * CartFragment treats a null or empty value here as signed out, through TextUtils.isEmpty, and
     * shows its login panel.
     */
    private String userId;//用户id
    private String id;
    private String nickname;//昵称
    private String name;
    private String headPic;//头像
    private String phone;
    /**
     * Balances are text; parse before comparing, for example "12.50" through Float.parseFloat.
     */
    private String money;//账户余额
    private String c_money;//押金
    /**
     * An int, so it reads 0 until set. CartFragment checks the cached value from UserInfoCache
     * against "1" rather than this field.
     */
    private int credibility;//1 未交押金，其他为押金档位
    /**
     * Also reads 0 until set, which is the unknown value in the existing comment.
     */
    private int sex;//1女 2男 0未知
    private String code;
    private String ccid;//会员卡id
    /**
     * An int, so it reads 0 until setBlid runs.
     */
    private int blid;//图书馆id
    /**
     * Has a getter but no setter, so only code inside this class can assign it.
     */
    private String platformName;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getC_money() {
        return c_money;
    }

    public void setC_money(String c_money) {
        this.c_money = c_money;
    }

    public int getCredibility() {
        return credibility;
    }

    public void setCredibility(int credibility) {
        this.credibility = credibility;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public int getBlid() {
        return blid;
    }

    public void setBlid(int blid) {
        this.blid = blid;
    }

    public String getPlatformName() {
        return platformName;
    }

    /**
     * Lists the ids, names, balances, credibility, card id and library id, but not phone, headPic,
     * code, sex or platformName.
     */
    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", nickname=" + nickname + ", name=" + name
                + ", money=" + money + ", c_money=" + c_money + ", credibility=" + credibility
                + ", ccid=" + ccid + ", blid=" + blid + "}";
    }
}
