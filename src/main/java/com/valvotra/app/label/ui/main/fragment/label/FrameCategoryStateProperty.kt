/*
 * Keeps a property reference to LabelEditState's frame category state.
 */
package com.valvotra.app.label.ui.main.fragment.label

private val frameCategoryStateProperty = LabelEditState::frameCategoryState
