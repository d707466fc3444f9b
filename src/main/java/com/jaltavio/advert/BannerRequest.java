/*
 * Holds one partner banner together with the Glide target, the pixel size and the loaded flag of
 * its bitmap, all kept in public fields.
 */
package com.jaltavio.advert;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.Target;

/**
 * One partner fullscreen banner and the state of its image load. AdHelper fills target, width,
 * height and isLoaded when Glide delivers the bitmap.
 */
public class BannerRequest {

    public BannerModel banner;
    public boolean isLoaded = false;
    public Target<Bitmap> target;
    public int width;
    public int height;

    public BannerRequest(BannerModel banner) {
        this.banner = banner;
    }
}
