/*
 * One class serves as both request and response for startPicture: the caller sets imgName and
 * timeStame, and SplashPresenter reads all three fields from the reply. imgUrl has no setter, so
 * it only comes from a reply.
 */
package com.edu.eduapp.http.bean;

/**
 * 启动图：请求时带本地的图片名和时间戳，返回最新的图片名、时间戳和下载地址（已是最新时imgUrl为空）
 */
public class updatePicBody {

    private String imgName;
    private String timeStame;
    private String imgUrl;

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getTimeStame() {
        return timeStame;
    }

    public void setTimeStame(String timeStame) {
        this.timeStame = timeStame;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
