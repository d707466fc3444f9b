/*
 * Glide bitmap target that only marks its BannerRequest as loaded once the image arrives and does
 * not keep the bitmap.
 */
package com.jaltavio.advert

import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class AdvertTargetGlide(val mRequest: BannerRequest) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap, transition: Transition<in Bitmap>?
    ) {
        mRequest.isLoaded = true
    }
}
