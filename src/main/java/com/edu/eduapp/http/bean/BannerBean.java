/*
 * One banner entry parsed from JSON: the image address, detail address and title are read-only,
 * and only drawable can be set locally.
 */
package com.edu.eduapp.http.bean;

/**
 * 轮播图
 */
public class BannerBean {

    private String imgUrl;
    private String detailUrl;
    private String title;
    private int drawable;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
