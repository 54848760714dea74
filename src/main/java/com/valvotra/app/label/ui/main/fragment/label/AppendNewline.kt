/*
 * Maps a string to the same text followed by a newline character.
 */
package com.valvotra.app.label.ui.main.fragment.label

private object AppendNewline : (String) -> CharSequence {
    override fun invoke(byte: String): CharSequence {
        return "$byte\n"
    }
}
