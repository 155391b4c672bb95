/*
 * Defines the contracts for the premium-agent payment screen. The presenter takes user input and
 * drives the interactor, the interactor reports back through Response, and the presenter then
 * updates the View.
 */
package agent.metaproperty.com.app.fragment.uploadPaymentAgentPremium

import agent.metaproperty.com.model.PackageModel

class UploadPaymentAgentPremiumController {
    interface View{
        fun setProgressBar(progress : Int)

        fun hideProgressBar()

        fun showLoading()

        fun hideLoading()

        fun showToast()

        fun goToNextPage()
    }

    interface Interactor{
        fun uploadEvidenceOfPayment(pathMedia : String)

        fun registerAgentPremium(data : HashMap<String,String>)
    }

    /**
     * Success and failure callbacks reach these methods on the main thread, because the interactor
     * switches context before calling them.
     */
    interface Response{
        fun successUpload(pathImage : String)

        fun progressImage(progress: Int)

        fun successRegisterAgentPremium()

        fun failedUpload()

        fun failedRegisterAgentPremium()
    }


    interface Presenter{

        fun deletePathImage()

        fun uploadEvidenceOfPayment(pathMedia : String)

        fun setSelectedPackage(selectedPackage : PackageModel)

        /**
         * Needs a selected package and a finished proof-image upload first, otherwise only a toast
         * is shown.
         */
        fun registerAgentPremium(accountName : String,accountNumber : String,bankName : String,transferDate : String)
    }


}
