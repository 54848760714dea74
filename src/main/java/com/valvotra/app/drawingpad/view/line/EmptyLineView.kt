/*
 * A bare View that adds no drawing or behavior of its own.
 */
package com.valvotra.app.drawingpad.view.line

import android.content.Context
import android.view.View

class EmptyLineView(context: Context) : View(context)
