package nng.sdk.impl.ui.view.banner.pager

class BannerPager {
    /**
     * The page events of a banner pager.
     */
    interface PageCallback {
        fun onPageScrollStateChanged(state: Int)

        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

        fun onPageSelected(position: Int)
    }
}
