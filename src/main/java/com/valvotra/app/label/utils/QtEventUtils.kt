/*
 * Builds analytics events for the label app and hands them to QtTrackAgent. Each public method
 * creates a new map of string keys to values, picks a fixed event id, and passes both with
 * App.context to the private onEventObject. onEventObject drops the event when the id is null or
 * empty. Every method body runs inside runCatching, so anything thrown while the map is built or
 * the tracker is called is swallowed, and the caller never gets an exception. The object has no
 * fields, so calls share no state and can come in any order.
 */
package com.valvotra.app.label.utils

import android.content.Context
import com.valvotra.app.label.App
import com.quick.qt.analytics.QtTrackAgent
import timber.log.Timber

object QtEventUtils {

    /**
     * 发送qt上报机制
     */
    private fun onEventObject(context: Context, eventId: String?, map: Map<String, Any>) { kotlin.runCatching {
        // A null or empty id skips the tracker call entirely. Every fixed id in this object is
        // non-empty, so this guard only matters for the caller-supplied id that qtFlutterEvent
        // forwards.
        if (!eventId.isNullOrEmpty()) {
            // The Result produced by the surrounding runCatching is discarded, so a failure inside
            // the tracker goes unreported.
            QtTrackAgent.onEventObject(context, eventId, map)
        }
    } }

    /**
     * app-lc-label-index-enter 首页展示上报
     */
    fun qtHomeEnter() { kotlin.runCatching {
        // The map stays empty, so the event is sent with no properties.
        val map = mutableMapOf<String, Any>()
        onEventObject(App.context, "app-lc-label-index-enter", map)
    } }

    /**
     * app-lc-label-index-click 首页点击事件
     */
    fun qtHomeClick(clickType: Int) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        // Translates the caller's numeric click code into a type string. For example, 3 becomes
        // "home_print_his". Any code outside 1 to 8, such as 0 or 9, becomes "other". A new home
        // entry therefore needs its own branch here, or its clicks are merged into "other".
        val clickStr = when (clickType) {
            1 -> "home_add_device"
            2 -> "home_device_detail"
            3 -> "home_print_his"
            4 -> "home_common_label"
            5 -> "home_new_label"
            6 -> "home_material"
            7 -> "home_me"
            8 -> "home_ai"

            else -> "other"
        }
        // The resolved string is the only property of this event.
        map["type"] = clickStr
        onEventObject(App.context, "app-lc-label-index-click", map)
    } }

    /**
     * app-lc-label-enter-app  app进入使用统计
     */
    fun qtEnterApp() { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        onEventObject(App.context, "app-lc-label-enter-app", map)
    } }

    /**
     * app-lc-quit-newuser：每次退出时统计
     */
    fun qtExitApp() { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        onEventObject(App.context, "app-lc-quit-newuser", map)
    } }

    /**
     * 首页flutter应用进入上报
     */
    fun qtHomeAIEvent(inch: String) { kotlin.runCatching {
        // The inch value is logged before sending and then sent unchanged under
        // label_print_device_inch.
        Timber.d("qtHomeAIEvent,inch:$inch")
        val map = mutableMapOf<String, Any>()
        map["label_print_device_inch"] = inch
        onEventObject(App.context, "app-lc-label-flutter-home-enter", map)
    } }

    /**
     * 用户标签qt上报
     */
    fun qtUserTagEvent(tag: String) { kotlin.runCatching {
        // The tag is logged and then sent as-is under label_user_tag.
        Timber.d("qtUserTagEvent,tag:$tag")
        val map = mutableMapOf<String, Any>()
        map["label_user_tag"] = tag
        onEventObject(App.context, "app-lc-label-user-tag", map)
    } }

    /**
     * app-lc-label-search-des 为你找纸成功上报
     */
    fun qtSearchDes(des: String, dev: String) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        map["label_print_search_des"] = des
        map["label_print_search_device_name"] = dev
        onEventObject(App.context, "app-lc-label-search-des", map)
    } }

    /**
     * app-lc-label-product 用户连接与解绑上报
     */
    fun qtDeviceConnect(deviceType: String, name: String, address: String, isAutoConnect: Boolean) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        // The caller's address is sent under the label_print_device_sn key. qtDeviceConnectFail
        // fills the same four keys, and only the event id differs between the two.
        map["label_print_device_type"] = deviceType
        map["label_print_device_name"] = name
        map["label_print_device_sn"] = address
        map["label_print_isAutoConnect"] = isAutoConnect
        onEventObject(App.context, "app-lc-label-product", map)
    } }

    /**
     * app-lc-label-device-regerror 设备连接失败上报
     */
    fun qtDeviceConnectFail(deviceType: String, name: String, address: String, isAutoConnect: Boolean) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        map["label_print_device_type"] = deviceType
        map["label_print_device_name"] = name
        map["label_print_device_sn"] = address
        map["label_print_isAutoConnect"] = isAutoConnect
        // This is the failure counterpart of app-lc-label-product, with an identical property set.
        onEventObject(App.context, "app-lc-label-device-regerror", map)
    } }

    /**
     * app-lc-print 打印
     */
    fun qtLabelPrint(devType: String, devName: String, devSn: String, copies: Int, paperType: String, inType: Int, isRegister: Boolean,
                     rfidWidth: String? = "", rfidHeight: String? = "", rfidSize: String? = "", rfidType: String? = "",
                     isBatch: Boolean? = false, isMulti: Boolean? = false, containText: Boolean? = false,
                     containSticker: Boolean? = false, containFrame: Boolean? = false, containLine: Boolean? = false,
                     containTime: Boolean? = false, containPhoto: Boolean? = false, containGraffiti: Boolean? = false,
                     containQrcode: Boolean? = false) { kotlin.runCatching {
        // The seven required fields are always sent. The rfid strings default to "" rather than
        // null, so with defaults they are still sent as empty strings. Only an explicit null
        // leaves an rfid key out.
        val map = mutableMapOf<String, Any>()
        map["label_print_device_type"] = devType
        map["label_print_device_name"] = devName
        map["label_print_device_sn"] = devSn
        map["label_print_copies"] = copies
        map["label_print_paper_type"] = paperType
        map["label_print_in_type"] = inType
        map["label_print_is_register"] = isRegister
        //rfid 相关
        rfidWidth?.let { map["label_print_rfid_width"] = it }
        rfidHeight?.let { map["label_print_rfid_height"] = it }
        rfidSize?.let { map["label_print_rfid_size"] = it }
        rfidType?.let { map["label_print_rfid_type"] = it }


        // Each feature flag defaults to false and is therefore sent as false when omitted. Passing
        // null is the only way to drop a key. For example, containPhoto = null removes
        // label_print_contain_photo, while omitting the argument sends false.
        isBatch?.let {
            map["label_print_is_batch"] = it
        }
        isMulti?.let {
            map["label_print_is_multi"] = it
        }
        containText?.let {
            map["label_print_contain_text"] = it
        }
        containSticker?.let {
            map["label_print_contain_sticker"] = it
        }
        containFrame?.let {
            map["label_print_contain_frame"] = it
        }
        containTime?.let {
            map["label_print_contain_time"] = it
        }
        containLine?.let {
            map["label_print_contain_line"] = it
        }
        containPhoto?.let {
            map["label_print_contain_photo"] = it
        }
        containGraffiti?.let {
            map["label_print_contain_graffiti"] = it
        }
        containQrcode?.let {
            map["label_print_contain_qrcode"] = it
        }
        onEventObject(App.context, "app-lc-print", map)
    } }

    /**
     * app-lc-print-error 打印异常上报
     */
    fun qtLabelPrintError(deviceType: String, name: String, address: String, isPaperOut: Boolean? = false,
                          paperCoverOpen: Boolean? = false, printHeadOverheated: Boolean? = false,
                          lowBattery: Boolean? = false, unAuthorized: Boolean? = false, useUp: Boolean? = false) { kotlin.runCatching {
        // Device identity is always included. Each error flag defaults to false, so all six
        // print_error_ keys are sent unless a caller passes null for one of them.
        val map = mutableMapOf<String, Any>()
        map["label_print_device_type"] = deviceType
        map["label_print_device_name"] = name
        map["label_print_device_sn"] = address
        isPaperOut?.let {
            map["print_error_paper_out"] = it
        }
        paperCoverOpen?.let {
            map["print_error_cover_open"] = it
        }
        printHeadOverheated?.let {
            map["print_error_overheated"] = it
        }
        lowBattery?.let {
            map["print_error_low_battery"] = it
        }
        unAuthorized?.let {
            map["print_error_unauthorized"] = it
        }
        useUp?.let {
            map["print_error_use_up"] = it
        }
        onEventObject(App.context, "app-lc-print-error", map)
    } }


    /**
     * app-lc-editor-enter 进入编辑页上报
     * @param type 进入编辑页类型
     */
    fun qtEditorEnter(type: Long) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        // The entry type is stored as a Long value, not converted to a string.
        map["editor_enter_id"] = type
        onEventObject(App.context, "app-lc-editor-enter", map)
    } }

    /**
     * app-lc-editor-click 编辑页tab点击
     * @param width 打印浮层宽度规格
     * @param height 打印浮层高度规格
     * @param type 打印方式
     * @param isConnect 是否已连接设备
     */
    fun qtEditorToolsClick(width: String, height: String, type: String, isConnect: Boolean) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        // Width and height arrive as strings and are sent unparsed.
        map["editor_label_width"] = width
        map["editor_label_height"] = height
        map["editor_label_type"] = type
        map["editor_label_is_connect"] = isConnect
        onEventObject(App.context, "app-lc-editor-click", map)
    } }

    /**
     * app-lc-editor-create 新建模版
     * @param type 新建类型
     * @param gapSize 间距类型尺寸
     * @param flowAdaptive 流式自适应
     * @param flowSize 流式类型尺寸
     * @param isRfid 是否rfid标签
     */
    fun qtEditorCreate(type: String, gapSize: String? = null, flowAdaptive: Boolean? = null, flowSize: String? = null, isRfid: Boolean? = null) { kotlin.runCatching {
        // Unlike qtLabelPrint, these optional parameters default to null. So gap, flow and rfid
        // keys appear only when the caller supplies them, and label_create_type is the only
        // guaranteed property.
        val map = mutableMapOf<String, Any>()
        map["label_create_type"] = type
        gapSize?.let { map["label_create_gap_size"] = it }
        flowAdaptive?.let { map["label_create_flow_adaptive"] = it }
        flowSize?.let { map["label_create_flow_size"] = it }
        isRfid?.let { map["label_create_is_rfid"] = it }
        onEventObject(App.context, "app-lc-editor-create", map)
    } }

    /**
     * app-lc-resource-tag-click 编辑页资源点击
     * @param category 一级 tab 标签
     * @param isEditor 是否在编辑页
     */
    fun qtMaterialTagClick(tagId: Long, tagName: String, category: String, isEditor: Boolean) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        // The tag id and name are sent together with the top-level category and whether the click
        // came from the editor.
        map["material_tag_id"] = tagId
        map["material_tag_name"] = tagName
        map["material_category"] = category
        map["material_is_editor"] = isEditor
        onEventObject(App.context, "app-lc-resource-tag-click", map)
    } }

    /**
     * app-lc-resource-click 资源点击
     */
    fun qtResourceTagClick(resId: Long, resName: String, isEditor: Boolean, isFavorite: Boolean,
                           tagId: Long? = -1, tagName: String? = "", resWidth: Float? = 0f, resHeight: Float? = 0f) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        map["res_id"] = resId
        map["res_name"] = resName
        map["res_is_editor"] = isEditor
        // The tag pair is sent only when tagId is non-null and not -1 and tagName is non-null.
        // With defaults, tagId is -1, so both keys are left out. An empty name still passes: tagId
        // = 5 with tagName = "" sends both keys.
        if (tagId != null && tagId != -1L && tagName != null) {
            map["res_tag_id"] = tagId
            map["res_tag_name"] = tagName
        }
        // Size is sent only when both dimensions are non-null and non-zero. For example, resWidth
        // = 40f with resHeight = 0f drops both keys, so a size is never reported half-filled.
        if (resWidth != null && resWidth != 0f && resHeight != null && resHeight != 0f) {
            map["res_width"] = resWidth
            map["res_height"] = resHeight
        }
        // The favorite flag is unconditional, so it is present whether or not the optional tag and
        // size keys were added.
        map["res_is_favorite"] = isFavorite

        onEventObject(App.context, "app-lc-resource-click", map)
    } }

    /**
     * app-lc-resource-print 资源打印
     */
    fun qtTemplatePrint(id: Long, name: String, favorite: Boolean, isHot: Boolean) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        // All four template properties are required and always sent.
        map["template_id"] = id
        map["template_name"] = name
        map["template_favorite"] = favorite
        map["template_is_hot"] = isHot
        onEventObject(App.context, "app-lc-resource-print", map)
    } }

    /**
     * app-lc-label-catch-switch 打印捕捉开关
     */
    fun qtCatchSwitch(state: Boolean) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        // Only the new switch state is sent.
        map["label_print_catch_switch"] = state
        onEventObject(App.context, "app-lc-label-catch-switch", map)
    } }

    /**
     * app-lc-pop-click 首页弹窗点击量上报
     */
    fun qtPopClick(index: Int, title: String, jumpData: String, jumpType: String) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        // The popup event uses the same four-field shape as qtBannerClick, with pop_ instead of
        // banner_ key prefixes.
        map["pop_index"] = index
        map["pop_title"] = title
        map["pop_jump_data"] = jumpData
        map["pop_jump_type"] = jumpType
        onEventObject(App.context, "app-lc-pop-click", map)
    } }

    /**
     * app-lc-banner-click 首页 banner 点击量上报
     */
    fun qtBannerClick(index: Int, title: String, jumpData: String, jumpType: String) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        // Same field layout as qtPopClick, reported under the banner event id.
        map["banner_index"] = index
        map["banner_title"] = title
        map["banner_jump_data"] = jumpData
        map["banner_jump_type"] = jumpType
        onEventObject(App.context, "app-lc-banner-click", map)
    } }

    /**
     * app-lc-user-gender 用户性别上报
     */
    fun qtUserGender(gender: String) { kotlin.runCatching {
        val map = mutableMapOf<String, Any>()
        // The gender string is passed through without validation.
        map["user_gender"] = gender
        onEventObject(App.context, "app-lc-user-gender", map)
    } }


    /**
     * app-lc-material-category 素材分类上报
     */
    fun qtCategorySet(clickBusiness: Boolean, clickHousehold: Boolean, editBusiness: Boolean, editHousehold: Boolean,
                      clickBusinessTitle: String, clickHouseholdTitle: String) { kotlin.runCatching {
        // The log line omits the two title strings, which are still sent in the map below.
        Timber.d("qtCategorySet,clickBusiness:$clickBusiness,clickHousehold:$clickHousehold,editBusiness:$editBusiness,editHousehold:$editHousehold")
        val map = mutableMapOf<String, Any>()
        // Derived flag that is true when either click flag is true. For example, clickBusiness =
        // false with clickHousehold = true yields true, and only both false yields false.
        map["label_category_click"] = clickBusiness || clickHousehold //是否有编辑过分类(有=True,无=False)
        map["label_category_click_business"] = clickBusiness //是否有编辑过商业分类(有=True,无=False)
        map["label_category_click_business_title"] = clickBusinessTitle //商业分类最终分类(标签内容，传字符)
        map["label_category_click_household"] = clickHousehold //是否有编辑过家居分类(有=True,无=False)
        map["label_category_click_household_title"] = clickHouseholdTitle //家居分类最终分类(标签内容，传字符)
        // Same OR rule as label_category_click, applied to the two edit flags.
        map["label_category_edit"] = editBusiness || editHousehold //是否有编辑过标签分类(有=True,无=False)
        map["label_category_edit_business"] = editBusiness //是否有编辑过标签下的商业标签(有=True,无=False)
        map["label_category_edit_household"] = editHousehold //是否有编辑过标签下的家居标签(有=True,无=False)
        onEventObject(App.context, "app-lc-material-category", map)
    } }

    /**
     * flutterEvent上报
     */
    fun qtFlutterEvent(eventId: String, map: Map<String, Any>) { kotlin.runCatching {
        // The caller's id and map are forwarded unchanged and not copied, after the whole map is
        // logged. An empty eventId is silently dropped by onEventObject.
        Timber.d("qtFlutterEvent,eventId:$eventId, map：$map")
        onEventObject(App.context, eventId, map)
    } }

}
