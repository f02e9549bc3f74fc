/*
 * Reads the label, version name and signature hash code of an installed package through the
 * application context's PackageManager, defaulting to the calling app's own package. Each lookup
 * catches every exception and returns a fixed fallback instead of throwing.
 */
package com.kakao.adfit.common.log

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager

internal object PackageUtils {

    fun getApplicationName(
        context: Context,
        packageName: String = context.packageName
    ): String = try {
        val applicationContext = context.applicationContext
        val packageManager = applicationContext.packageManager
        val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
        val applicationName = applicationInfo.loadLabel(packageManager)

        // loadLabel returns a CharSequence; a null or empty label yields "unknown", as does a
        // package that is not found.
        if (!applicationName.isNullOrEmpty()) {
            applicationName.toString()
        } else "unknown"
    } catch (e: Exception) {
        "unknown"
    }

    fun getApplicationVersion(
        context: Context,
        packageName: String = context.packageName
    ): String = try {
        val applicationContext = context.applicationContext
        val packageManager = applicationContext.packageManager
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName

        // Both a null and an empty versionName map to "unknown".
        if (!versionName.isNullOrEmpty()) {
            versionName
        } else "unknown"
    } catch (e: Exception) {
        "unknown"
    }

    @SuppressLint("PackageManagerGetSignatures")
    fun getApplicationSignatureHashCode(
        context: Context,
        packageName: String = context.packageName
    ): Int = try {
        val applicationContext = context.applicationContext
        val packageManager = applicationContext.packageManager
        val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        // A null or empty signatures array throws here and is caught, so the result is then 0.
        packageInfo.signatures!![0].hashCode()
    } catch (e: Exception) {
        0
    }

}
