/*
 * Names each storage folder used by the app, together with the file-name prefix and extension for
 * files kept in it. CACHE_TEMP has an empty suffix, so its files carry no extension, while
 * print-history and template folders share the .deli extension.
 */
package com.valvotra.app.mvi.model

/**
 * 各个文件夹的枚举
 */
enum class FolderInfo (val simpleName: String, val folderName: String, val prefix: String, val suffix: String) {
    CACHE_TEMP("cache_temp", "cache_temp", "c_t_", ""),

    TEMPLATE("template", "label_template", "t_", ".png"),

    STICKER("sticker", "label_sticker", "s_", ".png"),

    //临时压缩文件
    TEMP_ZIP("temp_zip", "label_temp_zip", "t_z_", ".zip"),

    FRAME("frame", "label_frame", "fr_", ".png"),
    FONT("font", "label_font", "fo_", ".ttf"),

    QRCODE("qrcode", "label_qrcode", "p_q_", ".png"),
    BARCODE("barcode", "label_barcode", "p_b_c_", ".png"),
    GRAFFITI("graffiti", "label_graffiti", "p_g_", ".png"),
    /**
     * BACKGROUND's p_b_ is itself a prefix of BARCODE's p_b_c_, so matching file names by prefix
     * alone cannot tell the two apart.
     */
    BACKGROUND("background", "label_background", "p_b_", ".png"),
    PHOTO("photo", "label_photo", "p_p_", ".png"),
    PRINT_ORIGINAL("print_original", "label_print_original", "p_o_", ".png"),
    PRINT_COMPRESS("print_compress", "label_print_compress", "p_c_", ".png"),

    //打印记录
    PRINT_HIS("print_his", "label_print_his", "p_h_", ".deli"),

    //模板
    TEMPLATE_COLLECT("template_collect", "label_template_collect", "t_c_", ".deli"),
    TEMPLATE_SAVE("template_save", "label_template_save", "t_s_", ".deli"),
    TEMPLATE_DOWNLOAD("template_download", "label_template_download", "t_d_", ".deli"),
    TEMPLATE_FLUTTER("template_flutter", "label_template_flutter", "t_f_", ".deli")
}
