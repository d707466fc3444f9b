/*
 * Application-bound Android view model whose constructor also takes a banner.
 */
package com.jaltavio.advert

import android.app.Application

import androidx.lifecycle.AndroidViewModel

class FullscreenBannerViewModel(application: Application, banner: BannerModel) : AndroidViewModel(application)
