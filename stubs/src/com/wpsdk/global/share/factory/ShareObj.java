/*
 * Stand-in for the publisher SDK's share request (stubs/).
 */
package com.wpsdk.global.share.factory;

import android.net.Uri;

public class ShareObj {
    private int sharePlatform;
    private int shareType;
    private Uri imgUri;

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    @Override
    public String toString() {
        return "platform " + sharePlatform + ", type " + shareType + ", " + imgUri;
    }

    public static class Builder {
        public ShareObj build() {
            return new ShareObj();
        }
    }
}
