package nng.sdk.impl.ui.view.banner

import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import java.net.URL
import kotlin.concurrent.thread

/**
 * One page per banner, each an ImageView that fills the page and shows the banner's image.
 */
class BannerListAdapter(val viewType: ViewType): RecyclerView.Adapter<BannerListAdapter.PageHolder>() {
    enum class ViewType { PAGE }

    class PageHolder(val imageView: ImageView): RecyclerView.ViewHolder(imageView)

    var bannerResponse: BannerResponse? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = bannerResponse?.banners?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PageHolder(ImageView(parent.context).apply {
        // ViewPager2 refuses pages that don't fill it.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val imageView = holder.imageView
        val imageUrl = bannerResponse!!.banners[position].imageUrl
        imageView.setImageDrawable(null)
        imageView.tag = imageUrl
        // The image is fetched off the main thread and set on it, unless the page has been bound
        // to another banner meanwhile.
        thread {
            val bitmap = runCatching { URL(imageUrl).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
            imageView.post { if (imageView.tag == imageUrl) imageView.setImageBitmap(bitmap) }
        }
    }
}
