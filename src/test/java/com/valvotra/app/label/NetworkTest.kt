/*
 * Exercises LoginRepository against the StandInServer backend: SMS-code login followed by a
 * profile read with the saved token, a wrong RSA-encrypted password being refused, HTTP statuses
 * mapped to message resources, and a replaced stored token recovered on the next request. Each
 * login test uses its own phone number, because codeFor returns the latest code the server logged
 * for that number.
 */
package com.valvotra.app.label

import com.valvotra.app.label.model.respository.LoginRepository
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.encryptRSA
import com.valvotra.app.mvi.base.ReqState
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.errorMessageRes
import com.valvotra.app.mvi.R as MviR
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

/**
 * The app's repositories and interceptors against the stand-in server: code login, the token in the
 * auth header, a wrong password refused, a 401 answered by a token refresh, and HTTP errors named.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    /**
     * Lazy, and reading origin first, so the server is started and its address set before
     * LoginRepository is built.
     */
    private val repository by lazy { StandInServer.origin; LoginRepository() }

    private fun logIn(phone: String) = runBlocking {
        repository.requestLoginCode(mapOf("mobile" to phone))
        // The code is read from the server's log after it was requested, matched by phone number.
        val login = repository.requestLogin(mapOf("login_id" to phone, "sms_code" to StandInServer.codeFor(phone)))
        assertEquals(ReqState.Success, login.state)
        // Saving the returned token lets later repository calls send it, which requestProfile
        // relies on.
        UserSession.saveTokenData(login.data)
    }

    @Test
    fun codeLoginThenProfileWithTheIssuedToken() = runBlocking {
        logIn("13900000001")
        val profile = repository.requestProfile()
        assertEquals(ReqState.Success, profile.state)
        assertNotNull(profile.data)
    }

    @Test
    fun wrongPasswordIsRefusedByTheServer() = runBlocking {
        logIn("13900000002")
        // The key comes from the pre-login call, so the wrong password is encrypted just as a real
        // one would be. Refusal must come back as an Error state with a non-zero code.
        val key = repository.requestPreLogin().data.public_key
        val login = repository.requestLogin(mapOf("login_id" to "13900000002", "password" to encryptRSA(key, "wrong123")))
        assertEquals(ReqState.Error, login.state)
        assertNotEquals(0, login.code)
    }

    @Test
    fun httpErrorsAreNamedByTheirStatus() {
        // Wraps an empty-bodied error response of the given status in a retrofit HttpException and
        // maps it to a string resource.
        fun message(code: Int) = errorMessageRes(HttpException(Response.error<Any>(code, "".toResponseBody())))
        assertEquals(listOf(MviR.string.error_404, MviR.string.error_403), listOf(message(404), message(403)))
    }

    @Test
    fun expiredTokenIsRefreshed() = runBlocking {
        logIn("13900000003")
        // Overwrites the stored token under KV_TOKEN, so the next request carries a token the
        // server rejects. The profile call must still succeed and the stored token must change,
        // showing it was replaced.
        MmkvUtils.defaultStore.encode("KV_TOKEN", "expired.token.value")
        val profile = repository.requestProfile()
        assertEquals(ReqState.Success, profile.state)
        assertNotEquals("expired.token.value", MmkvUtils.defaultStore.decodeString("KV_TOKEN", ""))
    }
}
