package com.valvotra.app.label.ui.main.fragment.home

/**
 * @desc: 用户标签状态
 */
internal val userTagStateSelector = HomeState::userTagState
