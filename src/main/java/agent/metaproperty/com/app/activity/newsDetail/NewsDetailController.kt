/*
 * Groups the screen's four contracts: the activity is the View, the Presenter takes its requests,
 * the Interactor makes the network calls, and Response carries a loaded detail back to the
 * presenter.
 */
package agent.metaproperty.com.app.activity.newsDetail

import agent.metaproperty.com.model.NewsDetailModel

class NewsDetailController {

    interface Interactor {
        fun getDetailNews(slug : String)
        fun likeNews(idNews : Int)
    }

    interface Presenter {
        fun getDetailNews(slug : String)
        fun likeNews(idNews : Int)
    }

    interface Response {
        fun successGetNewsDetail(data: NewsDetailModel)
    }

    interface View {
        fun setNewsDetailView(data: NewsDetailModel)
    }

}
