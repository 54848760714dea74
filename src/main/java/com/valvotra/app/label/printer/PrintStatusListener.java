/*
 * Callback for a finished print job, giving a success flag, a code and a message.
 */
package com.valvotra.app.label.printer;

public interface PrintStatusListener {

    void onPrintFinished(boolean result, String code, String msg);
}
