/*
 * Callback for a print outcome; both the code and the message may be null.
 */
package com.valvotra.app.label.printer;

import org.jetbrains.annotations.Nullable;

public interface PrintResultListener {

    void onPrintResult(boolean result, @Nullable String code, @Nullable String msg);
}
