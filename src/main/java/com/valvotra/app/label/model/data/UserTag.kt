package com.valvotra.app.label.model.data

//用用户权限标签
data class UserTag(
    var access: Boolean,
    var tag: String
) {

}
