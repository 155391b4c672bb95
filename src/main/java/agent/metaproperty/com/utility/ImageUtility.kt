/*
 * Loads remote or in-memory images into an ImageView through Glide, with helpers for plain loads
 * and rounded-corner loads. The main loader, setImage, attaches a request listener that hides an
 * optional loading view and fills the ImageView itself in both outcomes. It falls back to the
 * notification logo drawable when the context or URL is missing or the load fails. A successful
 * load also hands the drawable to an optional ImageDownloadListener. The rounded and plain helpers
 * do nothing when the context is null.
 */
package agent.metaproperty.com.utility

import agent.metaproperty.com.R
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

object ImageUtility {

    /*
      set URL image for imageview within the try catch and change its image to site logo
     */
    fun setImage(
        context: Context?, url: String?, container: ImageView, loadingView: View? =
            null, imageDownloadListener: ImageDownloadListener? =
            null
    ) {
        try {

            // A null context or a null, empty or whitespace-only URL skips Glide entirely and goes
            // straight to the fallback branch below.
            if (context != null && !url.isNullOrBlank()) {
                Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?,
                        target: Target<Drawable>?, isFirstResource: Boolean
                    ): Boolean {
                        loadingView?.visibility = View.GONE
                        container.setImageResource(R.drawable.ic_notification_logo)
                        // Returning true tells Glide the listener has handled the result, so Glide
                        // does not update the target itself; that is why each callback sets the
                        // image on container directly.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable, model: Any, target: Target<Drawable>,
                        dataSource: com.bumptech.glide.load.DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        loadingView?.visibility = View.GONE
                        container.setImageDrawable(resource)
                        // The download listener is notified only here; the failure callback and
                        // the fallback branch never call it.
                        imageDownloadListener?.let { imageDownloadListener.onImageDownloaded(resource) }
                        return true
                    }
                }).into(container)
            } else {
                // Reaches the same end state as a failed load: the loading view is hidden and the
                // logo drawable is shown.
                loadingView?.visibility = View.GONE
                container.setImageResource(R.drawable.ic_notification_logo)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Receives the drawable that setImage loaded, once the load has succeeded.
     */
    interface ImageDownloadListener {
        fun onImageDownloaded(drawable: Drawable?)
    }


    /**
     * Loads an already available Drawable with a fixed 18-pixel corner radius, unlike
     * setImageUriWithRoundedCorner, whose radius can be passed in.
     */
    fun setImageWithRoundedCorner(context: Context?, drawable: Drawable, container: ImageView) {
        if (context != null) {
            Glide.with(context).load(drawable).apply(RequestOptions.bitmapTransform(RoundedCorners(18))).into(container)
        }
    }

    fun setImageUriWithRoundedCorner(
        context: Context?,
        url: String?,
        container: ImageView,
        corner: Int = 16
    ) {
        if (context != null) {
            // The radius is in pixels; there is no listener or logo fallback here as there is in
            // setImage.
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(corner))).into(container)
        }
    }

    /**
     * A plain load with no listener, loading view or fallback image; nothing happens when the
     * context is null.
     */
    fun setImageUri(context: Context?, url: String?, container: ImageView) {
        if (context != null) {
            Glide.with(context).load(url).into(container)
        }
    }
}
