/*
 * Forwards the view's load requests to an interactor and passes each result back to the view,
 * acting as the interactor's ResponseAPI.
 */
package agent.metaproperty.com.app.activity.listNews

import agent.metaproperty.com.model.NewsModel
import android.content.Context

class ListNewsPresenter(private val view: ListNewsController.View) : ListNewsController.Presenter, ListNewsController.ResponseAPI {

    /**
     * The view must be an Activity, since the interactor casts it to one; one interactor per
     * presenter keeps the paging state across getNews calls.
     */
    private val interactor: ListNewsController.Interactor = ListNewsInteractor(this, view as Context)

    override fun getNews() {
        interactor.getNews()
    }

    override fun getChosenNews() {
        interactor.getChosenNews()
    }

    override fun getPopularNewsByTotalView() {
        interactor.getPopularNewsByTotalView()
    }

    override fun successGetChosenNews(news: ArrayList<NewsModel>) {
        view.setChosenNews(news)
    }

    override fun successGetPopularNewsByTotalView(news: NewsModel) {
        // Any null field throws here.
        view.setPopularNews(news.cover!!, news.title!!, news.desc!!, news.slug!!)
    }

    override fun successGetNews(news: ArrayList<NewsModel>) {
        view.setNews(news)
    }

    override fun onFailedGetNews() {
        view.failedAccessServer()
    }

}
