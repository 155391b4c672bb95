/*
 * Holds the payment form's state, the chosen package and the uploaded proof-image path, and turns
 * it into the registration request. successUpload stores the path returned by the upload, and
 * registration is only sent once that path is set and non-empty. Interactor callbacks land here
 * and are mapped onto View calls.
 */
package agent.metaproperty.com.app.fragment.uploadPaymentAgentPremium

import agent.metaproperty.com.model.PackageModel
import agent.metaproperty.com.utility.SessionManager
import androidx.fragment.app.Fragment

class UploadPaymentAgentPremiumPresenter(private val view : UploadPaymentAgentPremiumController.View) : UploadPaymentAgentPremiumController.Presenter,UploadPaymentAgentPremiumController.Response{
    /**
     * An uninitialized or empty value means there is no usable proof image, and deletePathImage
     * resets it to empty.
     */
    lateinit var pathImage : String
    private lateinit var selectedPackage : PackageModel

    override fun deletePathImage() {
        pathImage = ""
    }

    override fun setSelectedPackage(selectedPackage: PackageModel) {
        this.selectedPackage = selectedPackage
    }

    override fun registerAgentPremium(
        accountName: String,
        accountNumber: String,
        bankName: String,
        transferDate: String
    ) {
        val data = HashMap<String,String>()
        // setSelectedPackage must run before this, or reading the lateinit field throws.
        data["agent_package_id"] = "${selectedPackage.id}"
        // The discounted price wins when present: price 500000 with discountPrice 450000 sends
        // "450000", while with no discount "500000" is sent.
        data["price"] = "${if (selectedPackage.discountPrice == null){
            selectedPackage.price
        }else{
            selectedPackage.discountPrice
        }}"
        data["bank"] = bankName
        data["transfer_date"] = transferDate
        data["bank_account_name"] = accountName
        data["bank_account_number"] = accountNumber

        // The isInitialized check keeps a registration attempted before any upload from throwing.
        if(this::pathImage.isInitialized && pathImage.isNotEmpty()){
            view.showLoading()
            data["payment_proof_image"] = pathImage
            interactor.registerAgentPremium(data)

        }else{
            view.showToast()
        }
    }

    /**
     * Built on first use, because requireActivity needs the view to be a Fragment attached to an
     * activity; that activity is the context the interactor casts.
     */
    private val interactor : UploadPaymentAgentPremiumController.Interactor by lazy {
        UploadPaymentAgentPremiumInteractor(this,(view as Fragment).requireActivity())
    }
    override fun uploadEvidenceOfPayment(pathMedia: String) {
        interactor.uploadEvidenceOfPayment(pathMedia)
    }

    override fun progressImage(progress: Int) {
        view.setProgressBar(progress)
    }

    override fun successUpload(pathImage: String) {
        this.pathImage = pathImage
        view.hideProgressBar()
    }

    override fun successRegisterAgentPremium() {
        view.goToNextPage()
        SessionManager.saveStatusAgentPremium(1)
    }

    override fun failedUpload() {
        view.hideProgressBar()
        view.showToast()
    }

    /**
     * Only the loading indicator is cleared, and no message is shown for a failed registration.
     */
    override fun failedRegisterAgentPremium() {
        view.hideLoading()
    }
}
