/*
 * Declares the contracts between this screen's view, presenter, router and interactor, plus the
 * Response callbacks the interactor uses to report logout results.
 */
package agent.metaproperty.com.app.activity.myData

class MyDataInterface {
    interface View{
        fun logOut()
        fun hideLoading()
    }

    interface Presenter{
        fun changeProfile()
        fun logOutProgress()
    }

    interface Router{
        fun changeProfile()
        fun goToLogin()
    }

    interface Interactor{
        fun removeFcm()
    }
    interface Response{
        fun onSuccessRemoveFcm()
        fun onFailedRemoveFcm()
    }
}
