/*
 * Hosts a ViewPager2 inside a FrameLayout, creating it on each attach and removing it on detach,
 * while listAdapter lives across attaches. Banner data reaches the adapter through
 * setFullResponseData, and page events are forwarded to viewPagerCallback.
 */
package com.navercorp.nng.android.sdk.ui

import nng.sdk.impl.ui.view.banner.BannerListAdapter
import nng.sdk.impl.ui.view.banner.pager.BannerPager
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse

class BannerViewPager : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Read at each event, so it can be set or replaced at any time, and null stops forwarding.
     */
    var viewPagerCallback: BannerPager.PageCallback? = null
    /**
     * Reused by every new pager. Replacing it while attached doesn't reach the current pager,
     * which keeps the adapter it was given at attach.
     */
    var listAdapter = BannerListAdapter(BannerListAdapter.ViewType.PAGE)
    private var viewPager: ViewPager2? = null

    /**
     * Can be called before attach, and the data survives pager recreation because it is held by
     * the adapter.
     */
    fun setFullResponseData(response: BannerResponse) {
        listAdapter.bannerResponse = response
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A fresh pager on every attach, so the page position isn't carried over and starts again
        // at page 0.
        val vp = ViewPager2(context)
        viewPager = vp
        vp.adapter = listAdapter
        // Registered only on this pager instance, so the callback is discarded along with it on
        // detach.
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                viewPagerCallback?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                viewPagerCallback?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                viewPagerCallback?.onPageSelected(position)
            }
        })
        // Added after the adapter and callback are set, filling the whole frame.
        addView(vp, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pager, and the adapter's hold on it, so that the next attach doesn't stack another.
        viewPager?.let { it.adapter = null; removeView(it) }
    }
}
