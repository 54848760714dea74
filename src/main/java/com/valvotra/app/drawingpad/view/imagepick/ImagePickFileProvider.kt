/*
 * Declares a FileProvider subclass that adds no behavior of its own.
 */
package com.valvotra.app.drawingpad.view.imagepick

import androidx.core.content.FileProvider

class ImagePickFileProvider : FileProvider()
