/*
 * Interface with no methods, so implementing it requires nothing.
 */
package com.valvotra.app.label.printer;

public interface PrinterEventListener {
}
