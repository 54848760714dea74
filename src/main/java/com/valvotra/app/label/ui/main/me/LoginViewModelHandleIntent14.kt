/*
 * Turns an UpdateProfile intent into a request map and sends it through the model's repository,
 * returning that call's BaseData unchanged. A new map is built on each call, and only the fields
 * that pass notNullOrBank are put in it.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.mvi.base.BaseData

internal suspend fun handleIntent14(intent: LoginIntent, model: LoginViewModel): BaseData<Any?> {
    // The cast throws for any other LoginIntent, so only UpdateProfile intents may be routed here.
    val data = (intent as LoginIntent.UpdateProfile).userData
    val parameter = mutableMapOf<String, Any>().also { map ->
        val inf = data
        if (inf.nickname.notNullOrBank()) {
            map["nickname"] = inf.nickname
        }
        // avatarId is sent under the key avatar, not avatarId.
        if (inf.avatarId.notNullOrBank()) {
            map["avatar"] = inf.avatarId
        }
        if (inf.gender.notNullOrBank()) {
            map["gender"] = inf.gender
        }
        if (inf.birthday.notNullOrBank()) {
            map["birthday"] = inf.birthday
        }
        if (inf.province.notNullOrBank()) {
            map["province"] = inf.province
        }
        if (inf.city.notNullOrBank()) {
            map["city"] = inf.city
        }
        if (inf.district.notNullOrBank()) {
            map["district"] = inf.district
        }
    }
    return model.loginRepository.requestUpdateProfile(parameter)
}
