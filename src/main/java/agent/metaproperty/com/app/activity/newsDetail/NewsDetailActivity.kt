/*
 * Shows one news item looked up by slug. onCreate sets up the collapsing toolbar and the
 * similar-news list, then asks the presenter for the detail. The presenter later calls
 * setNewsDetailView, which fills in the title, cover, like count and body. The HTML body is shown
 * at once without images, then rebuilt on an IO coroutine that downloads each inline image through
 * LoadImage and swaps in the result on the main thread. Like state lives in isAlreadyLike, and
 * each tap flips it, moves the shown count by one and sends likeNews.
 */
package agent.metaproperty.com.app.activity.newsDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.newsHolder.MainNewsHolder
import agent.metaproperty.com.model.NewsDetailModel
import agent.metaproperty.com.model.NewsModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_news_detail.*
import java.io.IOException
import java.net.URL
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsDetailActivity : BaseAppCompatActivity(), NewsDetailController.View {

    /**
     * Downloads the URL in params[0] and decodes it into a bitmap, returning null when the
     * connection or read throws an IOException or the data cannot be decoded.
     */
    inner class LoadImage : AsyncTask<String, Void, Bitmap?>() {
        var bitmap: Bitmap? = null
        override fun doInBackground(vararg params: String): Bitmap? {
            val url: URL?
            try {
                url = URL(params[0])
                val connection = url.openConnection()
                connection.doInput = true
                connection.connect()
                // use closes the stream even if decoding throws.
                connection.getInputStream().use { inputStream ->
                    bitmap = BitmapFactory.decodeStream(inputStream)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return bitmap
        }
    }

    /**
     * Seeded from is_like in setNewsDetailView and flipped on each tap, and checkLike reads it to
     * choose the icon tint.
     */
    private var isAlreadyLike = false
    /**
     * Built with this activity as its view, and the presenter later casts that view to Context for
     * the interactor.
     */
    private val presenter: NewsDetailController.Presenter = NewsDetailPresenter(this)
    /**
     * Created on first access, when onCreate attaches it to rvSimilarNews.
     */
    private val adapterSimilarNews: GenericAdapter<NewsModel> by lazy {
        GenericAdapter(MainNewsHolder(this) as AdapterConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        collapsingToolbar.setExpandedTitleColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar)
        appBarListener()

        rvSimilarNews.layoutManager = LinearLayoutManager(this)
        rvSimilarNews.adapter = adapterSimilarNews

        // Without a "slug" extra no request is sent and the detail fields stay empty.
        intent.getStringExtra("slug")?.let {
            presenter.getDetailNews(it)
        }

        // Blank until setNewsDetailView sets the category name, since the detail arrives
        // asynchronously.
        collapsingToolbar.title = ""
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Plays a 200 ms scale-in on ivLike and tints it accent when liked or gray_700 when not; it
     * runs once on load and again on every tap.
     */
    private fun checkLike() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.scale_in)
        animation.duration = 200
        val animationInterpolator = AccelerateInterpolator(0.3f)
        animation.interpolator = animationInterpolator
        ivLike.startAnimation(animation)

        if (isAlreadyLike)
            ivLike.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN)
        else
            ivLike.setColorFilter(ContextCompat.getColor(this, R.color.gray_700), android.graphics.PorterDuff.Mode.SRC_IN)
    }

    /**
     * Reached through the presenter's successGetNewsDetail, on the main thread.
     */
    override fun setNewsDetailView(data: NewsDetailModel) {

        collapsingToolbar.title = data.category_name
        tvTitleNews.text = data.title
        tvNewsTime.text = data.date_converted
        // The count is kept only as text, and the click handler below parses it back.
        tvTotalLikes.text = data.total_like.toString()
        val urlImageCover = data.cover

        ImageUtility.setImageUriWithRoundedCorner(this, urlImageCover, ivHighlightCoverNews)

        // Only N and above pass an ImageGetter. Below N the one-argument fromHtml is used, so
        // inline images are not loaded.
        // The text shows at once; the span with the inline images is built off the main thread, as
        // the ImageGetter waits for each image's download, and replaces it.
        tvNewsInfo.text = Html.fromHtml(data.info)
        // Runs on IO because the ImageGetter blocks on each download.
        CoroutineScope(Dispatchers.IO).launch {
            val htmlSpan = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // The `SDK_INT >= N` check above guards this call
                Html.fromHtml(data.info,
                    Html.FROM_HTML_MODE_LEGACY,
                    Html.ImageGetter { value ->
                        var bitmap: Bitmap? = null
                        // A new LoadImage is made per image, and get() blocks until it finishes,
                        // so several images download one after another.
                        val task: AsyncTask<String, Void, Bitmap?> = LoadImage()
                        try {
                            bitmap = task.execute(value).get()
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                        }

                        // Bounds are set to the drawable's own intrinsic size, so the image is not
                        // scaled to the text width.
                        val d = BitmapDrawable(resources, bitmap)
                        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
                        d
                    },
                    null)
            } else {
                Html.fromHtml(data.info)
            }

            // Views may only be changed on the main thread.
            withContext(Dispatchers.Main) { tvNewsInfo.text = htmlSpan }
        }

        // A null list leaves the adapter as it was.
        data.similiar_news?.let { adapterSimilarNews.addAll(it) }

        // Only 1 means liked, and any other value, null included, counts as not liked.
        isAlreadyLike = data.is_like == 1
        checkLike()
        ivLikeNews.setOnClickListener {
            // For example, if 5 is shown and the item is not liked, a tap shows 6 and the accent
            // tint, and a second tap shows 5 again. Both directions send the same likeNews call,
            // the display changes before the request, and its result is not read.
            val totalLike = tvTotalLikes.text.toString().toInt()
            val calculatedLike: Int
            if (isAlreadyLike) {
                isAlreadyLike = false
                calculatedLike = totalLike - 1
            } else {
                isAlreadyLike = true
                calculatedLike = totalLike + 1
            }
            tvTotalLikes.text = calculatedLike.toString()
            checkLike()
            // A null id is sent as 0.
            presenter.likeNews(data.id ?: 0)
        }

    }

    /**
     * Fully collapsed means the offset's magnitude equals the total scroll range. With a range of
     * 300, an offset of -300 turns the title gray_700, -30 makes it transparent, and -120 leaves
     * the colour unchanged.
     */
    private fun appBarListener() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (Math.abs(verticalOffset) - appBarLayout.totalScrollRange == 0) {
                tvToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.gray_700))
            } else if (verticalOffset > -50) {
                tvToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.transparent))
            }
        })
    }

}
