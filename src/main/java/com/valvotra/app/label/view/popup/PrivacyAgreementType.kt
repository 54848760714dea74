/*
 * Holds the text for the privacy-agreement prompt in its different variants. Each variant carries
 * a title, a description, the two button labels and two character ranges within the description.
 */
package com.valvotra.app.label.view.popup

/**
 * Each start/end pair is a start-inclusive, end-exclusive character range in des. For LOGIN, 2..10
 * covers 《用户使用协议》 and 11..17 covers 《隐私政策》. LOGIN and LOGIN_LABEL hold identical values.
 */
enum class PrivacyAgreementType(
    val title: String,
    val des: String,
    val sure: String,
    val cancel: String,
    val titleStart: Int,
    val titleEnd: Int,
    val desStart: Int,
    val desEnd: Int
) {
    PRIVACY(
        "用户协议及隐私政策提示",
        "我们将充分尊重并保护你的隐私，关于我们需收集、处理的必要信息，可查看《用户使用协议》和《隐私政策》。若您不同意隐私政策，我们将无法提供正常标签打印基本功能。",
        "同意并继续",
        "暂不同意",
        34, 42, 43, 49
    ),
    LOGIN(
        "同意隐私政策",
        "同意《用户使用协议》和《隐私政策》后，可正常使用标签机连接、编辑标签、标签打印、收藏素材等服务。",
        "同意并继续",
        "暂不同意",
        2, 10, 11, 17
    ),
    LOGIN_LABEL(
        "同意隐私政策",
        "同意《用户使用协议》和《隐私政策》后，可正常使用标签机连接、编辑标签、标签打印、收藏素材等服务。",
        "同意并继续",
        "暂不同意",
        2, 10, 11, 17
    )
}
