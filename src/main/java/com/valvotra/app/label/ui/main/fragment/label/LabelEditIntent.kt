/*
 * Models every request the label editor can send as one UiIntent subtype: id lookups for
 * templates, boards, print history, stickers and frames, favorite and upload actions carrying
 * LabelBasicsData with background path or color, a font lookup by name, and paged sticker listing.
 * Requests without arguments are singleton data objects; the others are data classes, so intents
 * with equal fields compare equal.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.mvi.base.UiIntent

/**
 * Sealed, so a when over LabelEditIntent can cover every case without an else branch, and no other
 * module can add cases.
 */
sealed class  LabelEditIntent : UiIntent {
    //模板分类
    data object GetTemplateCategory : LabelEditIntent() {
        /**
         * Returns a fixed name that matches the object, so logs show this intent by name.
         */
        override fun toString(): String {
            return "GetTemplateCategory"
        }
    }

    //模板详情
    data class  GetTemplateDesInfo(val id : Long) : LabelEditIntent()

    //重置模板详情状态
    data class  ResetTemplateDesState(val time : Long) : LabelEditIntent()

    //检查某一个模版是否被我收藏
    data class  GetTemplateFavoriteInfo(val id : Long) : LabelEditIntent()

    //模版收藏/取消收藏
    data class TemplateUpload(val labelData: LabelBasicsData, val bgPath : String,
                              val bgColor : String): LabelEditIntent()

    //上传打印历史列表
    data class PrintHisListUpload(val list: List<Pair<LabelBasicsData,String>>, val bgColor : String): LabelEditIntent()

    //基础底板详情
    data class  GetBaseMotherBoardDesInfo(val id : Long) : LabelEditIntent()

    //集成底板详情
    data class  GetMotherBoardDesInfo(val id : Long) : LabelEditIntent()

    //通用底板详情
    data class  GetCommonLabelDesInfo(val id : Long) : LabelEditIntent()

    //历史打印详情
    data class  GetPrintHisDesInfo(val id : Long) : LabelEditIntent()

    //贴纸详情
    data class  GetStickerDesInfo(val id : Long) : LabelEditIntent()

    //获取框架列表
    data object GetFrameCategory : LabelEditIntent() {
        override fun toString(): String {
            return "GetFrameCategory"
        }
    }

    //获取框架内容
    data class  GetFrameDesInfo(val id : Long) : LabelEditIntent()

    //收集收藏/取消收藏模版
    data class CollectLabelUpload(val labelData: LabelBasicsData, val bgPath : String,
                              val bgColor : String): LabelEditIntent()

    //获取字体
    data class GetFontDesInfo(val name: String) : LabelEditIntent()

    //获取贴纸分类
    data object GetStickerCategory : LabelEditIntent() {
        override fun toString(): String {
            return "GetStickerCategory"
        }
    }

    //获取该分类下的贴纸
    data class GetStickerListInCategory(val page : Int,val pagesize: Int = 20) : LabelEditIntent()
}
