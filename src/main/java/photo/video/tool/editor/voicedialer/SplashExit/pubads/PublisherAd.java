/*
 * Passes the banner URL into AdItem's picture slot. getIconUrl therefore returns the banner, which
 * PublisherInterstitial then displays.
 */
package photo.video.tool.editor.voicedialer.SplashExit.pubads;

import photo.video.tool.editor.voicedialer.SplashExit.model.AdItem;

/**
 * One of the app's own publisher ads: an app like the cross-promotion items, whose picture is its
 * banner rather than its icon.
 */
public class PublisherAd extends AdItem {

    public PublisherAd(String appName, String imageUrl, String appLink) {
        super(appName, imageUrl, appLink);
    }
}
