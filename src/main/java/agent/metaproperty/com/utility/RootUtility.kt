package agent.metaproperty.com.utility

import android.os.Build
import java.io.File

/**
 * Tells whether the device looks rooted: a build signed with test keys or an `su` binary in a usual place.
 */
object RootUtility {
    fun isDeviceRooted(): Boolean {
        return Build.TAGS?.contains("test-keys") == true ||
                listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk").any { File(it).exists() }
    }
}
