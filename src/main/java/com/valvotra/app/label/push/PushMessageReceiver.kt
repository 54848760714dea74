/*
 * Receives push SDK callbacks and mostly only logs them; opening a notification is the one
 * callback with real behavior. On open, the extras string is parsed as JSON into BannerData and
 * wrapped in a LabelEvent.PushJumpState. That event is posted on the application-scoped
 * EventBusCore, keyed by the event class name. Foreground state, read from App.INSTANCE's
 * lifecycle observer, decides the route: post at once, or start MainActivity first and post one
 * second later. Tag, alias and mobile-number results go to the superclass unchanged.
 */
package com.valvotra.app.label.push

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.label.event.LabelEvent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.valvotra.app.label.App
import com.valvotra.app.label.model.data.BannerData
import com.valvotra.app.label.ui.main.MainActivity
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import timber.log.Timber

/**
 * @description 推送接收
 */
class PushMessageReceiver : JPushMessageReceiver() {

    /**
     * Interface for the response of Muti Action Notification
     * @param context    Application context
     */
    override fun onMultiActionClicked(context: Context, intent: Intent) {
        Timber.d("[onMultiActionClicked] 用户点击了通知栏按钮")
    }

    /**
     * @param context  Application context
     */
    override fun onConnected(context: Context, isConnected: Boolean) {
        Timber.d("[onConnected] $isConnected")
    }

    /**
     * @param customMessage The custom message
     */
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        Timber.d("[onMessage] $customMessage")
    }

    /**
     * @param message The notification message
     */
    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        // Any exception from logging or from reading the foreground state is discarded, so arrival
        // never throws out of the callback.
        runCatching {
            Timber.d("[onNotifyMessageArrived] $message")
            Timber.d("消息抵达,App状态:"+App.INSTANCE.appLifecycleObserver.isForeground())
        }
    }

    /**
     * @param message The notification message
     */
    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        Timber.d("[onNotifyMessageOpened] $message")
        try {
            val extras = message.notificationExtras
            Timber.d("onNotifyMessageOpened,extras:$extras")
            // Null or empty extras carry no payload, so opening such a notification only logs.
            if(extras!=null && extras.isNotEmpty()){
                // Failures in parsing or dispatch, such as malformed JSON in extras, are caught
                // here and only logged.
                runCatching {
                    val gson: Gson = GsonBuilder().create()
                    // A TypeToken for the plain class with no type arguments, so Gson decodes the
                    // extras as one BannerData object.
                    val type = TypeToken.getParameterized(BannerData::class.java).type
                    val data: BannerData = gson.fromJson(extras,type)
                    data?.let {
                        // Sampled at the moment the notification is opened; it decides whether the
                        // event can go out immediately.
                        val isForeground = App.INSTANCE.appLifecycleObserver.isForeground()
                        if(isForeground){
                            Timber.d("extras,App 在前台")
                            val event = LabelEvent.PushJumpState(data)
                            // Posted with a 0L delay and keyed by the event class's name, so
                            // PushJumpState subscribers receive it.
                            ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                                .postEvent(LabelEvent.PushJumpState::class.java.name, event, 0L)
                        }else{
                            Timber.d("extras,App 在后台")
                            val mIntent = Intent(context, MainActivity::class.java)
                            // NEW_TASK is required because the receiver's context is not an
                            // Activity; CLEAR_TOP closes activities above an existing MainActivity
                            // in the task.
                            mIntent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            context.startActivity(mIntent)
                            // Posts on the main thread 1000 ms after the start request so
                            // MainActivity has time to come up first; the wait is fixed and does
                            // not check readiness.
                            Handler(Looper.getMainLooper()).postDelayed({
                                val event = LabelEvent.PushJumpState(data)
                                ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                                    .postEvent(LabelEvent.PushJumpState::class.java.name, event, 0L)
                            }, 1000)
                        }
                    }
                }.onFailure {
                    Timber.d("extras,eeee:${it.message}")
                }
            }
        } catch (e: Exception) {
            // Catches errors thrown outside the inner runCatching, such as reading
            // notificationExtras, and only logs them.
            Timber.d("onNotifyMessageOpened,eeee:${e.message}")
        }
    }

    /**
     * @param message The notification message
     */
    override fun onNotifyMessageDismiss(context: Context, message: NotificationMessage) {
        Timber.d("[onNotifyMessageDismiss] $message")
    }

    /**
     * @param registrationId The Registration Id
     */
    override fun onRegister(context: Context, registrationId: String) {
        Timber.d("[onRegister] $registrationId")
    }

    /**
     * @param context   上下文对象
     */
    override fun onTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        super.onTagOperatorResult(context, jPushMessage)
    }

    /**
     * @param context   上下文对象
     */
    override fun onCheckTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    /**
     * @param context   上下文对象
     */
    override fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage)
    }

    /**
     * @param context   上下文对象
     */
    override fun onMobileNumberOperatorResult(context: Context, jPushMessage: JPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    /**
     * The superclass handles the check first, then whether notifications are on and the source
     * code are logged.
     */
    override fun onNotificationSettingsCheck(context: Context, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
        Timber.d("[onNotificationSettingsCheck] isOn:$isOn,source:$source")
    }

    override fun onCommandResult(context: Context, cmdMessage: CmdMessage) {
        Timber.d("[onCommandResult] $cmdMessage")
    }
}
