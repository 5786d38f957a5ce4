/*
 * Preview image path plus a type string; both have setters, so entries can be built in code.
 * Compare type by equals.
 */
package com.example.bookadmin.bean;

/**
 * 订单列表预览图：photo 图片路径，type 1 借书 2 还书
 */
public class PhotoEntity {
    private String photo;
    private String type;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
