/*
 * Holds one user's profile; id and password_init are read-only, while nickname, avatar, birthday
 * and location fields stay mutable.
 */
package com.valvotra.app.label.model.data

data class UserData(
    val id: Long,
    var nickname: String,
    var avatarId: String,
    var avatar: ImageFileData,
    var gender: String,
    var birthday: String,
    var province: String,
    var city: String,
    var district: String,

    val password_init: Boolean

)
