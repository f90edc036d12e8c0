/*
 * Holds three strings, set once by the constructor: a name, a picture URL and a link. There are
 * getters and no setters, and the fields are package-private.
 */
package photo.video.tool.editor.voicedialer.SplashExit.model;

/**
 * One app of the cross-promotion lists: its name, icon URL and store link.
 */
public class AdItem {
    String appName;
    String iconUrl;
    String appLink;

    public AdItem(String appName, String iconUrl, String appLink) {
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.appLink = appLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppLink() {
        return appLink;
    }
}
