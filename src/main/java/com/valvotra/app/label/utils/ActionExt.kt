/*
 * Routes a product link or bare item id to a shopping app through a VIEW intent with a
 * custom-scheme deep link, falling back to a web page in the browser. openMall sends strings
 * containing "tmall" to the Taobao path and all others to the JD path. Each path extracts an item
 * id, launches the app link, and on an exception opens a browser URL built from the raw input.
 * Every intent adds FLAG_ACTIVITY_NEW_TASK so a non-activity Context can start it.
 */
package com.valvotra.app.label.utils

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import timber.log.Timber
import java.util.Locale

object ActionExt {
    /**
     * Takes the first digit run after "id=" and after "skuId=", each null when absent;
     * "...?id=123&skuId=45" gives ("123", "45").
     */
    private fun getIdAndSkuIdFromUrl(url: String): Pair<String?,String?> {
        var taobaoItemId :String ?=null
        var taobaoSkuId:String? = null
        runCatching {
            taobaoItemId = Regex("id=(\\d+)").find(url)?.groupValues?.get(1)
            taobaoSkuId = Regex("skuId=(\\d+)").find(url)?.groupValues?.get(1)
        }
        return Pair(taobaoItemId, taobaoSkuId)
    }
    private fun openJDBrowser(context: Context, url: String) {
        runCatching {
            var uri : Uri
            if(url.lowercase(Locale.ROOT).startsWith("http")){
                uri = Uri.parse(url)
            }else{
                uri = Uri.parse("https://item.m.jd.com/product/$url.html")
            }
            navSystemBrowser(context,uri)
        }
    }
    private fun openTMall(context: Context, url: String) {
        try {
            if(url.isEmpty()) return
            var taobaoItemId :String=""
            var taobaoSkuId:String? = ""
            // For the text "null", both ids stay empty and the taobao link is still launched with
            // empty parameters.
            if(!url.trim().equals("null",true) && url.trim().isNotEmpty()){
                if (url.contains("id=")) {
                    var arr = getIdAndSkuIdFromUrl(url)
                    taobaoItemId = arr.first ?: ""
                    taobaoSkuId = arr.second ?: ""
                } else if (Regex("\\d+").containsMatchIn(url)) {
                    taobaoItemId = url
                } else {
                    openTMallBrowser(context, url)
                    return
                }
            }
            Timber.d("taobaoItemId:$taobaoItemId,skuId:$taobaoSkuId")
            var taobao = "taobao://item.taobao.com/item.htm?id=$taobaoItemId&skuId=$taobaoSkuId"
            val intent = Intent("android.intent.action.VIEW", Uri.parse(taobao))
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Timber.d("to,mall,e:${e.message}")
            openTMallBrowser(context, url)
        }
    }

    private fun openTMallBrowser(context: Context, url: String) {
        runCatching {
            Timber.d("openTMallBrowser:$url")
            var uri : Uri
            if(url.lowercase(Locale.ROOT).startsWith("http")){
                uri = Uri.parse(url)
            }else{
                // Non-http input is treated as a Tmall item id.
                uri = Uri.parse("https://detail.tmall.com/item.htm?id=$url")
            }
            navSystemBrowser(context,uri)
        }
    }

    /**
     * 打开网页
     *
     * @param context
     * @param uri
     */
    fun navSystemBrowser(context: Context, uri: Uri) {
        // Failures are only logged, so callers get no signal that nothing opened.
        try {
            Timber.d("navSystemBrowser:$uri")
            val i = Intent(Intent.ACTION_VIEW, uri)
            i.addFlags(FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        } catch (e: Exception) {
            Timber.d("navSystemBrowser,e:${e.message}")
        }
    }

    fun openJd(context: Context, url: String) {
        try {
            if(url.isEmpty()) return
            var jdShopId = ""
            if(!url.trim().equals("null",true) && url.trim().isNotEmpty()) {
                if (url.endsWith(".html")) {
                    val r = url.substring(0, url.indexOf(".html"))
                    if(!r.trim().equals("null",true) && r.trim().isNotEmpty() && r.contains("/")){
                        jdShopId = r.substring(r.lastIndexOf("/") + 1)
                    }
                } else if (Regex("\\d+").containsMatchIn(url)) {
                    jdShopId = url
                } else {
                    openJDBrowser(context, url)
                    return
                }
            }
            Timber.d("jdShopId:$jdShopId")
            // The id is inserted unescaped into the JSON carried in the params query.
            val intent = Intent(
                "android.intent.action.VIEW",
                Uri.parse("openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\""
                        + jdShopId
                        + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}")
            )
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Timber.d("toJingDong,e:${e.message}")
            openJDBrowser(context, url)
        }
    }

    fun openMall(context: Context, url: String) {
        try {
            if(url.isEmpty()) return
            // The check is case-sensitive, so "TMALL" takes the JD path.
            if (url.contains("tmall")) {//淘宝
                openTMall(context, url)
            } else {
                openJd(context, url)
            }
        } catch (e: Exception) {
            Timber.d("openMall,e:${e.message}")
            val uri = Uri.parse(url)
            navSystemBrowser(context,uri)
        }

    }
}
