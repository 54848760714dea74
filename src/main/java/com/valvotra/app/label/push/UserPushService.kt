/*
 * Subclasses the push SDK's JCommonService without adding any behavior.
 */
package com.valvotra.app.label.push

import cn.jpush.android.service.JCommonService

class UserPushService : JCommonService()
