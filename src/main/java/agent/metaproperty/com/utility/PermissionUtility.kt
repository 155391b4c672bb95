/*
 * Checks a list of runtime permissions for an activity and asks the system only for those not yet
 * granted. The result says whether all of them were already held. When it is false, the answer
 * arrives later in the activity's permission result callback with request code REQUEST_PERMISSION.
 */
package agent.metaproperty.com.utility

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtility {

    const val REQUEST_PERMISSION = 1

    /**
     * An empty list, or one in which every permission is already granted, returns true without
     * showing any request.
     */
    fun checkPermissionAndRequsetPermission(
        activity: Activity,
        listOfPermission: List<String>
    ): Boolean {
        val listPermissionNotGranted = arrayListOf<String>()

        listOfPermission.forEach {
            val permissionGranted =
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
            if (!permissionGranted)
                listPermissionNotGranted.add(it)
        }
        return if (listPermissionNotGranted.isNotEmpty()) {
            requestPermission(activity, listPermissionNotGranted)
            false
        } else
            true
    }


    /**
     * All missing permissions go out in one request that shares the single code 1.
     */
    private fun requestPermission(activity: Activity, listOfPermission: List<String>) {
        ActivityCompat.requestPermissions(
            activity,
            listOfPermission.toTypedArray(),
            REQUEST_PERMISSION
        )
    }
}
