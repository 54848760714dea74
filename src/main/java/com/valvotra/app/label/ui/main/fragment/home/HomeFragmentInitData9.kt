package com.valvotra.app.label.ui.main.fragment.home

/**
 * @desc: 打印机状态
 */
internal val printerStateUiStateSelector = HomeState::printerStateUiState
