/*
 * Walks through every path for a reader to follow in printed output. A banner is won, attached,
 * clicked, long-clicked and destroyed, and a rewarded ad is shown twice. Two auctions fail, one
 * with an empty unit id and one with a zero floor. A banner is left six minutes to expire, and a
 * native request's settings are shown before and after applyRequest. Debug mode and ShadowLog send
 * log output to standard out alongside Recorder's printed events.
 */
package com.velvovik

import android.app.Activity
import android.os.Looper
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.android.CAS
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

// Plays the mediation manager that calls this library; run with `mvn -B test -Dtest=Example`.
@RunWith(RobolectricTestRunner::class)
class Example {
    private val caller = Recorder(print = true)

    /**
     * Runs an auction and prints whether an ad is held, along with its price and any error.
     */
    private fun auction(main: BaseAdRequest, floor: Double) = caller.auction(main, floor).also {
        println("${main.getFormat()} '${main.getUnitId()}' floor $floor: cached ${it.isAdCached()}, " +
                "bid ${it.costPerMille}, error ${it.loadError?.message}")
    }

    @Test
    fun run() {
        CAS.settings.debugMode = true
        ShadowLog.stream = System.out
        val banner = caller.request(AdFormat.BANNER, "banner-1")
        auction(banner, 1.5).loadAdContent(banner, 2.0, 33)
        val bannerAd = caller.ad as MediationBannerAd
        bannerAd.listener = caller
        val view = bannerAd.createView(banner, caller)
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        view.performClick()
        view.performLongClick()
        bannerAd.destroy()

        val rewarded = caller.request(AdFormat.REWARDED, "video-1")
        auction(rewarded, 1.5).loadAdContent(rewarded, 0.0, 33)
        val video = caller.ad as MediationScreenAd
        video.listener = caller
        video.showScreen(caller)
        println("showScreen again")
        video.showScreen(caller)

        // The printed lines show the error each of these two auctions gives: an empty unit id and
        // a zero floor.
        auction(caller.request(AdFormat.BANNER, ""), 1.5)
        auction(caller.request(AdFormat.BANNER, "banner-2"), 0.0)
        val expiring = auction(caller.request(AdFormat.BANNER, "banner-3"), 1.0)
        // With the listener set, the expiry event gets printed.
        expiring.loadedAd!!.listener = caller
        // Six minutes is past the point where BackEndTest finds the ad gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        println("after 6 minutes: cached ${expiring.isAdCached()}")

        val native = NativeAdRequest("demo").apply { setCallback(caller) }
        native.setAdChoicesPlacement(3)
        native.setVideoMuted(false)
        println("NATIVE placement ${native.adChoicesPlacement}, muted ${native.isStartVideoMuted}")
        // Prints placement and mute after another native request is applied, to show what carries
        // over.
        native.applyRequest(NativeAdRequest("other"))
        println("after applyRequest: placement ${native.adChoicesPlacement}, muted ${native.isStartVideoMuted}")
        native.onSuccess(MediationNativeAdContent())
    }
}
