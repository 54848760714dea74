/*
 * Builds a reducer that records a failed description request, storing the intent's id, the error
 * code, the message and the current time.
 */
package com.valvotra.app.label.ui.main.fragment.label


/**
 * GetCommonLabelDesInfo请求失败时的State处理，记录错误码、信息和时间
 */
internal class LabelEditViewModelHandleIntent32_3(
    private val intent: LabelEditIntent,
    private val code: Int,
    private val msg: String
) : (LabelEditState) -> LabelEditState {
    /**
     * The intent must be GetCommonLabelDesInfo, otherwise the cast throws.
     */
    override fun invoke(state: LabelEditState): LabelEditState = state.copy(
        labelDesState = TemplateDesState.Fail(
            (intent as LabelEditIntent.GetCommonLabelDesInfo).id,
            code,
            msg,
            System.currentTimeMillis()
        )
    )
}
