package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.model.data.ContentElement
import com.google.gson.reflect.TypeToken

//////////////////类型转换 列表
class ContentElementListTypeToken : TypeToken<List<ContentElement>>()
