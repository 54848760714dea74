/*
 * Top-level crypto helpers: string-keyed AES-CBC encryption, RSA encryption with a Base64 X.509
 * public key, and SHA256withECDSA signature checking. aesEncrypt takes its key from getKey and its
 * IV from getIV on the same string, then Base64-encodes the ciphertext and passes it through
 * urlsafeBase64. aesEncrypt and encryptRSA let exceptions propagate. verifyRFID turns every
 * exception into a false result.
 */
package com.valvotra.app.label.utils

import android.util.Base64
import app.config.AppConfig
import timber.log.Timber
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.Key
import java.security.KeyFactory
import java.security.Security
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.jce.provider.BouncyCastleProvider

    /**
     * AES加密
     */
@Throws(Exception::class)
fun aesEncrypt(strKey: String, strData: String): String {
        val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, getKey(strKey), getIV(strKey))
        val byteResult: ByteArray = cipher.doFinal(strData.toByteArray(charset("UTF-8")))
        // Base64.DEFAULT keeps '=' padding and inserts line breaks, and urlsafeBase64 only swaps
        // '+' and '/', so both stay in the returned string.
        val base64Result: String = Base64.encode(byteResult, Base64.DEFAULT).toString(charset("UTF-8"))
        return urlsafeBase64(base64Result)
    }

/**
 * The key is decoded with NO_WRAP, encrypted with PKCS#1 v1.5 padding, and the ciphertext is
 * returned as single-line Base64.
 */
fun encryptRSA(publicKey: String, plaintext: String): String =
    KeyFactory.getInstance("RSA").run {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        val key = generatePublic(X509EncodedKeySpec(android.util.Base64.decode(publicKey, android.util.Base64.NO_WRAP)))
        cipher.init(Cipher.ENCRYPT_MODE, key)
        android.util.Base64.encodeToString(cipher.doFinal(plaintext.toByteArray(charset("UTF-8"))), android.util.Base64.NO_WRAP)
    }

    // IV 取自字符串第 16 个字节起的 16 个字节，不足补 0
    @Throws(UnsupportedEncodingException::class)
    fun getIV(strIv: String): IvParameterSpec {
        val bs = strIv.toByteArray(Charset.forName("UTF-8"))
        val iv = ByteArray(16)
        var i = 0
        // The loop copies UTF-8 bytes 16..31, so the IV never overlaps the key bytes that getKey
        // takes. For example, a 20-byte string fills iv[0..3] from bytes 16..19 and leaves the
        // rest 0. A string of 16 bytes or fewer leaves every IV byte at 0.
        while (i + 16 < bs.size && i < 16) {
            iv[i] = bs[i + 16]
            i++
        }
        return IvParameterSpec(iv)
    }

    @Throws(Exception::class)
    fun getKey(strKey: String): Key {
        val keyBytes = ByteArray(16)
        val b = strKey.toByteArray(Charset.forName("UTF-8"))
        var i = 0
        val len = b.size
        // The key uses the first 16 UTF-8 bytes, so the result is always AES-128. A shorter string
        // is zero-padded: a 10-byte string leaves bytes 10..15 at 0. A longer string is truncated.
        while (i < len && i < keyBytes.size) {
            keyBytes[i] = b[i]
            i++
        }
        return SecretKeySpec(keyBytes, "AES")

    }

    @Throws(Exception::class)
    fun urlsafeBase64(source: String): String {
        // Only the alphabet characters change; padding and whitespace are left as they are.
        return source.replace("+", "-").replace("/", "_")
    }
/**
 * The public key defaults to AppConfig.instance.getPublicKey(). Both the key and the signature are
 * Base64 that is decoded here.
 */
suspend fun verifyRFID(originalString: String, signatureString: String, publicKeyString: String  = AppConfig.instance.getPublicKey()): Boolean {
        try {
            val provider = BouncyCastleProvider()
            // Runs on every call; Security.addProvider makes no change when a provider with the
            // same name is already installed. The explicit provider instance is still passed to
            // the factory and the Signature below.
            Security.addProvider(provider)
            val publicKeyBytes = Base64.decode(publicKeyString, Base64.NO_PADDING)
            val keySpec = X509EncodedKeySpec(publicKeyBytes)
            val keyFactory = KeyFactory.getInstance("EC", provider)
            val publicKey = keyFactory.generatePublic(keySpec) as ECPublicKey
            val signatureInstance = Signature.getInstance("SHA256withECDSA", provider)
            signatureInstance.initVerify(publicKey)
            signatureInstance.update(originalString.toByteArray(Charset.forName("UTF-8")))
            return signatureInstance.verify(Base64.decode(signatureString, Base64.NO_PADDING))
        } catch (e: Exception) {
            // Bad Base64, a non-EC key or a malformed signature all end here and count as a failed
            // check.
            Timber.d("verifyRFID:" + e.message)
            return false
        }
    }
