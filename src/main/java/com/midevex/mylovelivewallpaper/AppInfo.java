/*
 * Holds one entry for a list of other apps: a name, an app link and an image address, set and read
 * through plain accessors; MoreAppsAdapter reads the name and image address.
 */
package com.midevex.mylovelivewallpaper;

public class AppInfo {
    private String appName, appUrl, imgUrl;

    public String getAppName() {
        return appName;
    }
    public String getAppUrl() {
        return appUrl;
    }
    public String getImgUrl() {
        return imgUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
