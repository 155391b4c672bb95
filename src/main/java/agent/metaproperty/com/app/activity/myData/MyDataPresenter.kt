/*
 * Sends profile and logout requests to the router and interactor. As the interactor's Response, it
 * hides the loading view after either result and navigates to login only on success.
 */
package agent.metaproperty.com.app.activity.myData

import android.content.Context

class MyDataPresenter(private val view: MyDataInterface.View) : MyDataInterface.Presenter,
        MyDataInterface.Response {

    /**
     * The lazy casts mean view must be a MyDataActivity; otherwise first use throws
     * ClassCastException.
     */
    private val router by lazy {
        MyDataRouter(view as MyDataActivity)
    }

    private val interactor by lazy {
        MyDataInteractor(this, view as Context)
    }

    override fun logOutProgress() {
        interactor.removeFcm()
    }

    override fun changeProfile() {
        router.changeProfile()
    }

    override fun onSuccessRemoveFcm() {
        view.hideLoading()
        router.goToLogin()
    }

    override fun onFailedRemoveFcm() {
        view.hideLoading()
    }


}
