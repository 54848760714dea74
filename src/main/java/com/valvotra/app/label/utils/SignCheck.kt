/*
 * Compares the SHA-1 fingerprint of this app's signing certificate with an expected string. The
 * signers are read from signingInfo on API 28 and later, and from the older signatures field
 * before that. Each digest byte is written as two upper-case hex digits joined by colons, and any
 * exception while reading gives null.
 */
package com.valvotra.app.label.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import java.security.MessageDigest
import timber.log.Timber

/**
 * 签名校验：安装包签名证书的 SHA1（冒号分隔的大写十六进制）与给定值比较
 */
class SignCheck(private val context: Context, private val realCer: String) {

    fun check(): Boolean {
        val cer = getCertificateSHA1Fingerprint() ?: return false
        Timber.d("SignCheck:$cer")
        return cer.trim().equals(realCer.trim(), ignoreCase = true)
    }

    private fun getCertificateSHA1Fingerprint(): String? {
        return try {
            val pm = context.packageManager
            val signatures: Array<Signature>? = if (Build.VERSION.SDK_INT >= 28) {
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            }
            // Only the first signer is hashed; when there are no signers the result is null, which
            // check turns into false.
            val cert = signatures?.firstOrNull()?.toByteArray() ?: return null
            MessageDigest.getInstance("SHA1").digest(cert).joinToString(":") { "%02X".format(it) }
        } catch (e: Exception) {
            Timber.d("SignCheck,e:$e")
            null
        }
    }
}
