/*
 * A suspend extension on any coroutine scope that does no work and always yields true.
 */
package com.valvotra.app.label.view.popup

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.returnTrue() = true
