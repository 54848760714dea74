/*
 * Hands each received path list to the suspended caller by resuming the continuation, after
 * storing the list's last entry in printHisPath, so ["a", "b"] leaves "b".
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

class PrintPathsCallback(
    private val printHisPath: Ref.ObjectRef<String>,
    private val continuation: Continuation<List<String>>,
) : (List<String>) -> Unit {
    override fun invoke(p1: List<String>) {
        onPathsReceived(p1)
    }

    fun onPathsReceived(path: List<String>){
        Timber.d("drawBitmap,Add:$path")
        // An empty list keeps the old value but still resumes the caller.
        if (path.isNotEmpty()) {
            printHisPath.element = path.last()
        }
        continuation.resume(path)
    }
}
