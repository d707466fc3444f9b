/*
 * Holds one advert banner's key, link, image link and button flag, with Gson mapping each property
 * to the JSON name given.
 */
package com.jaltavio.advert

import com.google.gson.annotations.SerializedName

class BannerModel(key: String, uri: String, imgUri: String, isShowButton: Boolean, postback_show: String) {
    @SerializedName("key")
    val key = key
    @SerializedName("uri")
    val uri = uri
    @SerializedName("imgUri")
    val UriImg = imgUri
    @SerializedName("isShowButton")
    val isShowButton = isShowButton
    /**
     * Renders as the key and the link joined by an arrow.
     */
    override fun toString(): String {
        return "$key->$uri"
    }
}
