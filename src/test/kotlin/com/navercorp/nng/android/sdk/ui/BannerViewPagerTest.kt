/*
 * Puts a BannerViewPager with two banners into a Robolectric activity and checks it end to end.
 * The ViewPager2 inside gets one page per banner, and the first page's image is really fetched
 * from a MockWebServer and shown. Selecting a page reaches the registered PageCallback, and after
 * the view is detached and reattached it still holds a single child.
 */
package com.navercorp.nng.android.sdk.ui

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import nng.sdk.impl.ui.view.banner.pager.BannerPager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerViewPagerTest {
    @get:Rule val server = MockWebServer()

    @Test fun showsOnePagePerBannerAndForwardsPageEvents() {
        // A real 4×2 PNG is served so that decoding yields a bitmap and the page ends up with a
        // drawable.
        val png = Buffer().also { ImageIO.write(BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", it.outputStream()) }
        server.setDispatcher(object : Dispatcher() {
            // Each response gets a clone because sending a Buffer consumes it, and the second
            // banner's request would otherwise get an empty body.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(png.clone())
        })
        val selected = mutableListOf<Int>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bannerView = BannerViewPager(activity)
        bannerView.setFullResponseData(BannerResponse(listOf("/1.png", "/2.png").map { BannerResponse.Banner(server.url(it).toString()) }))
        bannerView.viewPagerCallback = object : BannerPager.PageCallback {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) { selected += position }
        }
        activity.setContentView(bannerView)
        // Runs the main thread's pending work so that layout and the first page binds happen.
        shadowOf(Looper.getMainLooper()).idle()

        val pager = bannerView.getChildAt(0) as ViewPager2
        assertEquals(2, pager.adapter!!.itemCount)
        val firstPage = (pager.getChildAt(0) as RecyclerView).getChildAt(0) as ImageView
        // The image is fetched on a background thread and posted back to the main looper, so the
        // loop keeps idling the looper until the drawable appears or ten seconds pass.
        val deadline = System.currentTimeMillis() + 10_000
        while (firstPage.drawable == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(firstPage.drawable)
        // The first request's path shows that the first page was bound to the first banner.
        assertEquals("/1.png", server.takeRequest().path)

        pager.currentItem = 1
        assertEquals(1, selected.last())

        (bannerView.parent as ViewGroup).run { removeView(bannerView); addView(bannerView) }
        // Removing and re-adding the view must not leave a second pager inside it.
        assertEquals(1, bannerView.childCount)
    }
}
