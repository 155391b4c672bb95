/*
 * Forwards the view's requests to a NewsDetailInteractor and, acting as that interactor's
 * Response, hands a loaded detail back to the view.
 */
package agent.metaproperty.com.app.activity.newsDetail

import agent.metaproperty.com.model.NewsDetailModel
import android.content.Context

class NewsDetailPresenter(private val view : NewsDetailController.View) : NewsDetailController.Presenter,
NewsDetailController.Response {

    /**
     * Built on the first request, so the cast of view to Context happens then and not while the
     * activity is being constructed.
     */
    private val interactor : NewsDetailController.Interactor by lazy {
        NewsDetailInteractor(this, view as Context)
    }

    override fun getDetailNews(slug: String) {
        interactor.getDetailNews(slug)
    }

    override fun likeNews(idNews: Int) {
        interactor.likeNews(idNews)
    }

    override fun successGetNewsDetail(data: NewsDetailModel) {
        view.setNewsDetailView(data)
    }

}
