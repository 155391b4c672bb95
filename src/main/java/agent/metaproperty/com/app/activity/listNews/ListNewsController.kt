/*
 * Defines the contracts for the news list screen's layers: the Presenter's three fetches appear
 * again on the Interactor, ResponseAPI carries the results back, and View receives them for
 * display.
 */
package agent.metaproperty.com.app.activity.listNews

import agent.metaproperty.com.model.NewsModel

import java.util.ArrayList

class ListNewsController{
    interface View{
        fun setChosenNews(news : ArrayList<NewsModel>)
        fun setPopularNews(coverNews : String, titleNews: String, description: String, slug : String)
        fun setNews(news : ArrayList<NewsModel>)
        fun failedAccessServer()
    }

    interface Presenter{
        fun getChosenNews()
        fun getNews()
        fun getPopularNewsByTotalView()
    }

    interface Interactor{
        fun getChosenNews()
        fun getNews()
        fun getPopularNewsByTotalView()
    }

    interface ResponseAPI{
        fun successGetChosenNews(news : ArrayList<NewsModel>)
        fun successGetNews(news : ArrayList<NewsModel>)
        /**
         * A single failure callback serves all three requests.
         */
        fun onFailedGetNews()
        fun successGetPopularNewsByTotalView(news : NewsModel)
    }

    interface Router{

    }

    /**
     * ListNewsActivity implements this and passes itself to its row holders, so a holder can ask
     * it for the next page.
     */
    interface HolderToParent{
        fun loadNewData()
    }
}
