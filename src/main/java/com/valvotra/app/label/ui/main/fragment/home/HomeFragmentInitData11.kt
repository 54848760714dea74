package com.valvotra.app.label.ui.main.fragment.home

/**
 * @desc: 打印记录状态
 */
internal val printHisStateSelector = HomeState::printHisState
