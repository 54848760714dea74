/*
 * Deletes the event's record from the collect table and drops any error caught by runCatching.
 */
package com.valvotra.app.label.ui.main.fragment.label

import app.label.event.LabelEvent
import com.valvotra.app.label.room.DatabaseProvider

fun LabelEvent.LabelCollectUploadState.deleteFromCollectRoom() {
    runCatching {
        DatabaseProvider.getCollectDao().delete(this.data)
    }
}
