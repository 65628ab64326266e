/*
 * Reads this app's own package metadata from PackageManager, looking the package up by the
 * context's package name again on every call rather than caching it. The version code and target
 * SDK getters turn lookup failures and null fields into -1. The version name getter returns null
 * instead.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class AppInfoProvider(private val context: Context) {

    fun getVersionCode(): Long {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists only from API 28 (P); on older releases the int versionCode
            // is widened to Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            -1L
        } catch (npe: NullPointerException) {
            -1L
        }
    }

    /**
     * Null when the package lookup fails or the package has no version name.
     */
    fun getVersionName(): String? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun getPackageName(): String = context.packageName

    fun getTargetSdkVersion(): Int {
        return try {
            val packageName = context.packageName
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // The !! turns a null applicationInfo into a NullPointerException, which the catch
            // below maps to -1.
            packageInfo.applicationInfo!!.targetSdkVersion
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        } catch (e: NullPointerException) {
            -1
        }
    }
}
