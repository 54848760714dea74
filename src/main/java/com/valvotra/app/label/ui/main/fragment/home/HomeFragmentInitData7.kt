package com.valvotra.app.label.ui.main.fragment.home

/**
 * @desc: 引导状态
 */
internal val guiderStateSelector = HomeState::guiderState
