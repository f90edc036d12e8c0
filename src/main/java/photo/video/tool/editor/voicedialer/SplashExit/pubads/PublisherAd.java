package photo.video.tool.editor.voicedialer.SplashExit.pubads;

/**
 * One of the app's own publisher ads: the app's name, its banner picture and its store link.
 */
public class PublisherAd {
    String appName;
    String imageUrl;
    String appLink;

    public PublisherAd(String appName, String imageUrl, String appLink) {
        this.appName = appName;
        this.imageUrl = imageUrl;
        this.appLink = appLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppLink() {
        return appLink;
    }
}
