/*
 * Runs a news list screen with three parts: a horizontal strip of chosen news, a collapsing header
 * that shows one popular story, and a vertical list of latest news that loads more pages as the
 * user scrolls. onCreate sets up the toolbar and both lists, then asks the presenter for all three
 * data sets. The presenter answers through the View callbacks, which add items to the two
 * GenericAdapters or fill the header. adapterNews holds the paging state, and the scroll listener
 * checks isLoadInProcess so that only one next-page request runs at a time.
 */
package agent.metaproperty.com.app.activity.listNews

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.newsHolder.MainNewsHolder
import agent.metaproperty.com.adapterHolder.newsHolder.NewsHolderHorizontalHolder
import agent.metaproperty.com.app.activity.newsDetail.NewsDetailActivity
import agent.metaproperty.com.model.NewsModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.AppBarLayout

import kotlinx.android.synthetic.main.activity_list_news.*

import java.util.ArrayList

class ListNewsActivity : BaseAppCompatActivity(), ListNewsController.View, ListNewsController.HolderToParent{
    private val adapterNewsHorizontal : GenericAdapter<NewsModel> = GenericAdapter(NewsHolderHorizontalHolder(this))
    /**
     * This is lazy because it reads the synthetic rvLatestNews view, which only exists after
     * setContentView has run in onCreate.
     */
    private val adapterNews : GenericAdapter<NewsModel> by lazy { GenericAdapter(MainNewsHolder(this), rvLatestNews) }

    override fun setChosenNews(news: ArrayList<NewsModel>) {
        adapterNewsHorizontal.addAll(news)
    }

    /**
     * The presenter gets this activity as its View, so its results come back through the set* and
     * failedAccessServer callbacks.
     */
    private val presenter : ListNewsController.Presenter = ListNewsPresenter(this)

    override fun setPopularNews(coverNews : String, titleNews : String, description : String, slug : String) {
        collapsingToolbar.title=titleNews
        // The two-argument Html.fromHtml exists only from API 24 (N), where flag 0 means legacy
        // mode; older devices need the one-argument form.
        val htmlAsSpanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(description, 0)
        } else {
            Html.fromHtml(description)
        }
        tvDescNews.text = htmlAsSpanned
        ImageUtility.setImageUriWithRoundedCorner(this, coverNews, ivHighlightCoverNews)
        // Tapping the header opens the detail screen, with the story's slug passed under the
        // "slug" extra; each call replaces the earlier click listener.
        collapsingToolbar.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                startActivity(Intent(this@ListNewsActivity, NewsDetailActivity::class.java).putExtra("slug",slug))
            }
        })
    }

    override fun loadNewData() {
        // The loading marker goes in before the request so that isLoadInProcess turns true and
        // further scroll events don't start a second page.
        adapterNews.addManualLoading()
        presenter.getNews()
    }

    override fun setNews(news: ArrayList<NewsModel>) {
        adapterNews.addAll(news)
    }

    // A failed page replaces its loading marker with an error row; the first page has no marker.
    override fun failedAccessServer() {
        if (adapterNews.isLoadInProcess()) {
            adapterNews.addError()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_news)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, R.color.white))
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar)

        toolbar.setNavigationOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        rvSelectedNews.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvLatestNews.layoutManager = LinearLayoutManager(this)

        rvSelectedNews.adapter = adapterNewsHorizontal
        adapterNews.setAdapterSendAllDataByParam()
        rvLatestNews.adapter = adapterNews

        // Three separate requests are made; the first page of latest news is fetched directly,
        // with no loading marker.
        presenter.getChosenNews()
        presenter.getNews()
        presenter.getPopularNewsByTotalView()

        appBarListener()

        // Load the next page when the scroll gets close to the bottom
        nsvNews.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                val view = v.getChildAt(0)
                // diff is the content height minus the viewport height, which is the largest
                // possible scrollY; with 5000 minus 1800, diff is 3200, so if size_800 is 800px,
                // loading starts after scrollY 2400.
                val diff = (view.measuredHeight - v.measuredHeight)
                if(scrollY>diff-resources.getDimension(R.dimen.size_800).toInt()){
                    if (!adapterNews.isLoadInProcess()){
                        loadNewData()
                    }
                }
            }
        })
    }

    private fun appBarListener(){
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when the bar is fully expanded and -totalScrollRange when it
                // is fully collapsed.
                val scrollOffsetAbs = Math.abs(verticalOffset)
                // With a range of 400, an offset of -400 turns the title gray and -30 hides it,
                // while -200 keeps whatever color it already has.
                if (scrollOffsetAbs - layout.totalScrollRange == 0) {
                    tvToolbarTitle.setTextColor(ContextCompat.getColor(this@ListNewsActivity, R.color.gray_700))

                } else if (verticalOffset > -50) {
                    tvToolbarTitle.setTextColor(ContextCompat.getColor(this@ListNewsActivity, R.color.transparent))
                }
            }
        })
    }
}
