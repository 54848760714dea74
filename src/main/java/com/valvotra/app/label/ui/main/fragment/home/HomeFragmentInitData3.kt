package com.valvotra.app.label.ui.main.fragment.home

/**
 * @desc: Banner - 界面展示状态
 */
internal val bannerStateSelector = HomeState::bannerState
