/*
 * Shows a full-screen advert for the banner request AdHelper returns, or closes at once when there
 * is none. It shows or hides the go button by the model's flag, moves the bottom guideline to
 * match, then fills the image view. A tap on the image or button opens the banner's link in a
 * browser, logs a tap event and finishes.
 */
package vaha.recipesbase.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline

import com.bumptech.glide.Glide
import com.jaltavio.advert.AdHelper
import com.jaltavio.advert.BannerModel
import com.jaltavio.advert.BannerRequest

import vaha.recipesbase.Analytics
import vaha.recipesbase.R

class AdvertActivity : AppCompatActivity() {
    lateinit var analytics: Analytics
    lateinit var banner: BannerModel

    private var bannerView: ImageView? = null

    /**
     * This is a lambda so the click listeners can call it. It reads banner and analytics, so both
     * must be set in onCreate before any tap.
     */
    var goToPartner = {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(banner.uri)

        analytics.logEvent("TAP_INTERSTITIAL_${banner.key}", null)

        startActivity(browserIntent)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        analytics = Analytics(this)

        // With no banner, the activity finishes without setting any layout.
        if (AdHelper.getFullsccreenBanner(this) != null) {
            val banner = AdHelper.getFullsccreenBanner(this)!!

            setContentView(R.layout.advert_activity)

            findViewById<View>(R.id.close_advert).setOnClickListener { finish() }

            this.banner = banner.banner

            // With the button, the guideline sits 75dp above the bottom to leave room for it.
            // Without it, the guideline sits only 2dp up, so the image takes nearly the full
            // height.
            if (this.banner.isShowButton) {
                val buttonHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    75F,
                    resources.displayMetrics
                ).toInt()

                findViewById<Button>(R.id.advert_go).setOnClickListener { _ ->
                   goToPartner()
                }
                findViewById<Button>(R.id.advert_go).visibility = View.VISIBLE

                findViewById<Guideline>(R.id.bottom_gline).setGuidelineEnd(buttonHeight)
            } else {
                val padding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2F,
                    resources.displayMetrics
                ).toInt()

                findViewById<Button>(R.id.advert_go).visibility = View.GONE
                findViewById<Guideline>(R.id.bottom_gline).setGuidelineEnd(padding)
            }

            configureBannerView(
                banner
            )
            // The impression event and the AdHelper notice follow the view setup and run once for
            // each onCreate that found a banner.
            analytics.logEvent("SHOW_INTERSTITIAL_${this.banner.key}", null)
            AdHelper.partnerBannerShowed(this.applicationContext)
        } else {
            finish()
        }
        Log.d("ADHLP", "start fill complete")
    }

    private fun configureBannerView(request: BannerRequest) {
        // If AdHelper returns a bitmap, it is shown directly and the frame's ratio comes from the
        // request's width and height. Otherwise Glide loads the image link into the view.
        val banner = AdHelper.getFullscreenImage(this.banner)
        bannerView = findViewById(R.id.banner)
        bannerView?.setOnClickListener { goToPartner() }
        if (banner != null) {
            bannerView!!.setImageBitmap(banner)
            val layout = findViewById<ConstraintLayout>(R.id.parent_constraint)
            val  constraintSet = ConstraintSet()

            // Fit the banner frame to the loaded image's aspect ratio
            val s: String = String.format("%d:%d", request.width, request.height)

            // Copies the layout's current constraints, changes only the frame's ratio, for example
            // 1080:1920, and applies them back.
            constraintSet.clone(layout)
            constraintSet.setDimensionRatio(R.id.ratio_border, s)
            constraintSet.applyTo(layout)
        } else {
            Glide
                .with(this)
                .load(this.banner.UriImg)
                .into(bannerView!!)
        }
    }
}
