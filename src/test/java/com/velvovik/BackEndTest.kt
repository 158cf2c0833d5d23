/*
 * Robolectric tests of the bid unit and the Maticoo adapter, driven the way the caller drives
 * them. Recorder collects every callback and listener event as text. Each test compares that list,
 * the unit's state and FakeBid's recorded calls with what should happen. Tests idle the main
 * looper, or advance its clock, to run posted load results and timers.
 */
package com.velvovik

import android.app.Activity
import android.os.Looper
import com.velvovik.adapters.maticoo.*
import com.velvovik.internal.bidding.BidAd
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.mediation.AdUnitData
import com.velvovik.internal.mediation.MediationAdapter
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.core.*
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.maticoo.sdk.ad.utils.error.Error
import com.maticoo.sdk.ad.video.RewardedVideoAd
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// A bid ad of another network, as the library's caller hands them in.
internal class FakeBid(private val markup: String) : MediationAdBase(), MediationAdBid, MediationAdLoader {
    /**
     * Reasons passed to noticeLoss, in call order.
     */
    val notices = ArrayList<Int>()
    /**
     * Price and code of the last loadAdContent call; null until one happens.
     */
    var content: Pair<Double, Int>? = null
    /**
     * When set, noticeLoss and loadAdContent throw it after recording their call, so tests can see
     * how the unit handles a failing bid.
     */
    var failure: Throwable? = null

    init {
        // The price the unit must report; biddingJob checks it as 2.5.
        costPerMille = 2.5
    }

    override fun getBidResponse() = markup
    override fun isExpired() = false
    /**
     * Returns itself, so the bid is its own ready ad.
     */
    override fun getReadyAd() = this
    override fun getBidPenaltySec() = 0

    override fun noticeLoss(reason: Int, price: Double, code: Int) {
        notices += reason
        failure?.let { throw it }
    }

    override fun loadAdContent(request: MediationAdContentRequest, price: Double, code: Int) {
        content = price to code
        failure?.let { throw it }
    }
}

@RunWith(RobolectricTestRunner::class)
class BackEndTest {
    private val caller = Recorder()
    /**
     * Shadow of the main looper, used to run posted tasks and to move its clock forward.
     */
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * A banner request with unit id "bid", shared by the tests that pass no request of their own.
     */
    private val main = caller.request(AdFormat.BANNER, "bid")
    /**
     * Counts startLoad calls on bidUnit's adapter.
     */
    private var loads = 0

    /**
     * Runs an auction at floor 1.0 on a unit whose adapter answers every load at once with the
     * given bid, through completeRequest, and counts each load.
     */
    private fun bidUnit(bid: FakeBid) = caller.auction(main, 1.0, AdUnitData(object : MediationAdapter {
        override fun startLoad(request: BaseAdRequest) {
            loads++
            request.completeRequest(null, bid)
        }
    }))

    /**
     * A 300 by 250 banner wins at floor 1.5, and its content loads at 2.0 with code 33. The view
     * must keep the 250 height. Exactly five events are expected, so the click made after destroy
     * must log nothing, and the unit must hold no ad at the end.
     */
    @Test
    fun maticooBannerJob() {
        main.setAdSize(AdSize(300, 250))
        val unit = caller.auction(main, 1.5)
        assertTrue(unit.isAdCached())
        unit.loadAdContent(main, 2.0, 33)
        val banner = caller.ad as MaticooBannerAd
        banner.listener = caller
        val view = banner.createView(main, caller)
        assertEquals(250, view.layoutParams.height)
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        view.performClick()
        view.performLongClick()
        banner.destroy()
        view.performClick()
        assertEquals(listOf("loaded MaticooBannerAd", "impression", "clicked", "shown", "dismissed"), caller.events)
        assertFalse(unit.isAdCached())
    }

    /**
     * A zero-price content load must lock the unit in state 11. Loading "video" and idling
     * delivers the ready callback. The first show must log shown, impression, reward and
     * dismissal. The second must fail with the very AdError.NOT_READY instance, which a Maticoo
     * NOT_READY error maps to.
     */
    @Test
    fun maticooRewardedJob() {
        val main = caller.request(AdFormat.REWARDED, "video")
        val unit = caller.auction(main, 1.5)
        unit.loadAdContent(main, 0.0, 33)
        assertTrue(unit.isLocked())
        RewardedVideoAd.loadAd("video")
        looper.idle()
        val video = caller.ad as MaticooRewardedAd
        video.listener = caller
        video.showScreen(caller)
        video.showScreen(caller)
        assertEquals(listOf("loaded MaticooRewardedAd", "shown", "impression", "reward earned", "dismissed",
            "failed to show: Ad are not ready"), caller.events)
        assertSame(AdError.NOT_READY, caller.error)
    }

    /**
     * A bid unit must be its own ready ad, pass the bid's markup and its 2.5 price through, and
     * hand the content load's 3.0 and 5 to the bid unchanged. It must report only load begin and
     * must hold no ad afterwards.
     */
    @Test
    fun biddingJob() {
        val bid = FakeBid("markup")
        val unit = bidUnit(bid)
        assertSame(unit, unit.getReadyAd())
        assertEquals("markup", unit.bidResponse)
        assertEquals(2.5, unit.costPerMille, 0.0)
        unit.loadAdContent(main, 3.0, 5)
        assertEquals(3.0 to 5, bid.content)
        assertEquals(listOf("load begin"), caller.events)
        assertFalse(unit.isAdCached())
    }

    /**
     * The unit's current request must report AdChoices placement 3 and unmuted, and a native
     * success on the original request must reach the caller.
     */
    @Test
    fun nativeJob() {
        val native = NativeAdRequest("native").apply { setCallback(caller) }
        native.setAdChoicesPlacement(3)
        native.setVideoMuted(false)
        val unitRequest = BidAd(AdUnitData(MaticooAdapter()), native).currentRequest() as NativeAdRequest
        assertEquals(3 to false, unitRequest.adChoicesPlacement to unitRequest.isStartVideoMuted)
        native.onSuccess(MediationNativeAdContent())
        assertEquals(listOf("loaded MediationNativeAdContent"), caller.events)
    }

    /**
     * A zero floor must fail with "Missing bid price" and empty markup with "Missing ad markup";
     * both leave the unit in state 2.
     */
    @Test
    fun bidChecksFailTheBid() {
        val unit = caller.auction(caller.request(AdFormat.BANNER, "free"), 0.0)
        assertEquals("Missing bid price", unit.loadError?.message)
        val empty = bidUnit(FakeBid(""))
        assertEquals("Missing ad markup", empty.loadError?.message)
        assertEquals(listOf(2, 2), listOf(unit.state, empty.state))
    }

    /**
     * At four minutes the ad is still held; by six it is gone. "expired" is logged once, even
     * though isAdCached is asked twice, and the bid hears one loss with reason 102.
     */
    @Test
    fun bidExpiresAfterFiveMinutes() {
        val bid = FakeBid("markup")
        val unit = bidUnit(bid)
        bid.listener = caller
        looper.idleFor(Duration.ofMinutes(4))
        assertTrue(unit.isAdCached())
        looper.idleFor(Duration.ofMinutes(2))
        assertFalse(unit.isAdCached())
        assertFalse(unit.isAdCached())
        assertEquals(listOf("expired"), caller.events)
        assertEquals(listOf(102), bid.notices)
    }

    /**
     * A zero price makes the unit send the bid 2.0 and code 33. A bid that throws fails its
     * request with the exception's text. Later content loads, on a used unit or on a locked one,
     * are refused with "Operation Load ad Content not applied", and the locked unit keeps its ad.
     */
    @Test
    fun loadAdContentRules() {
        val bid = FakeBid("markup")
        bidUnit(bid).loadAdContent(main, 0.0, 5)
        assertEquals(2.0 to 33, bid.content)
        // By 50 seconds with no result, the main request must have failed with "Load timeout".
        looper.idleFor(Duration.ofSeconds(50))
        assertEquals("Load timeout", caller.error?.message)

        val failing = FakeBid("markup")
        failing.failure = IllegalStateException("sdk")
        val unit = bidUnit(failing)
        unit.loadAdContent(caller.request(AdFormat.BANNER, "other"), 1.0, 5)
        looper.idleFor(Duration.ofSeconds(50))
        assertEquals("failed: Load ad content exception: java.lang.IllegalStateException: sdk", caller.events.last())

        unit.loadAdContent(caller.request(AdFormat.BANNER, "late"), 1.0, 5)
        assertEquals("Operation Load ad Content not applied", caller.error?.message)
        val rewarded = caller.request(AdFormat.REWARDED, "locked")
        val locked = caller.auction(rewarded, 1.5)
        locked.loadAdContent(rewarded, 0.0, 33)
        locked.loadAdContent(caller.request(AdFormat.BANNER, "late"), 1.0, 5)
        assertTrue(locked.isAdCached())
        assertEquals("failed: Operation Load ad Content not applied", caller.events.last())
    }

    /**
     * At controller status 0, a loss notice must neither reach the bid nor drop the ad, and
     * neither may one sent while the unit is in state 11. Once the status is 8, the notice reaches
     * the bid, even though the bid throws, and the unit drops its ad.
     */
    @Test
    fun noticeLossRules() {
        val bid = FakeBid("markup")
        val unit = bidUnit(bid)
        unit.noticeLoss(102, 3.0, 33)
        assertTrue(unit.isAdCached())
        unit.state = 11
        unit.noticeLoss(1, 3.0, 33)
        unit.state = 1
        assertEquals(emptyList<Int>(), bid.notices)
        unit.unitData.controller.status = 8
        bid.failure = IllegalStateException("sdk")
        unit.noticeLoss(102, 3.0, 33)
        assertEquals(listOf(102), bid.notices)
        assertFalse(unit.isAdCached())
    }

    /**
     * In state 10, loading, a second startAuction must not call the adapter again, so loads stays
     * 1.
     */
    @Test
    fun startAuctionDoesNotRestartALoad() {
        val unit = bidUnit(FakeBid("markup"))
        unit.state = 10
        unit.startAuction(main, "auction-2", 1.0)
        assertEquals(1, loads)
    }

    /**
     * NOT_READY maps to the shared instance; code 1 becomes "Maticoo 1: bad id".
     */
    @Test
    fun maticooErrorMapping() {
        assertSame(AdError.NOT_READY, MaticooErrorMapper.map(Error(Error.NOT_READY, "not ready")))
        assertEquals("Maticoo 1: bad id", MaticooErrorMapper.map(Error(1, "bad id")).message)
    }

    /**
     * After the screen request is applied, the native request still reads placement 2 and muted
     * false, and a bare MediationAdUnitRequest leaves both values untouched.
     */
    @Test
    fun applyRequestOfScreenAndOtherRequests() {
        val native = NativeAdRequest("native")
        native.setAdChoicesPlacement(2)
        native.applyRequest(caller.request(AdFormat.REWARDED, "screen"))
        assertEquals(2 to false, native.adChoicesPlacement to native.isStartVideoMuted)
        native.setVideoMuted(true)
        native.applyRequest(object : MediationAdUnitRequest {})
        assertEquals(2 to true, native.adChoicesPlacement to native.isStartVideoMuted)
    }
}
