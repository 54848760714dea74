/*
 * Empty abstract base type with no fields, methods or behaviour of its own.
 */
package com.valvotra.app.drawingpad.view.canvas;

public abstract class CanvasBase {
}
