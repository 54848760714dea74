/*
 * A plain View subclass with no drawing, state or behavior of its own.
 */
package com.valvotra.app.drawingpad.view.line

import android.content.Context
import android.view.View

class PlaceholderLineView(context: Context) : View(context)
