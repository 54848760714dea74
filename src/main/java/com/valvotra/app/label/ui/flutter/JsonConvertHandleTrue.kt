/*
 * Always reports success with true, whatever scope it is given.
 */
package com.valvotra.app.label.ui.flutter

import kotlinx.coroutines.CoroutineScope

class JsonConvertHandleTrue {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        return true
    }
}
