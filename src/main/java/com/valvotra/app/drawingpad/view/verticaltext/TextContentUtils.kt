/*
 * Text helpers for a vertical text view: they measure single glyphs with a Paint, classify
 * characters and strings, and convert characters above U+FFFF to and from {@U+hex+U@} tags.
 * escapeEmojiToTags builds each tag with toHexCodePoint, and fromHexCodePoint turns the hex inside
 * a tag back into the character. countEmojiTags and the replaceEmojiString functions work on text
 * already in tag form. The object keeps no mutable state; its one field is a precompiled pattern.
 */
package com.valvotra.app.drawingpad.view.verticaltext

import android.graphics.Paint
import android.graphics.Rect
import java.util.regex.Pattern
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

object TextContentUtils {

    /**
     * Java regex reads code points, so a surrogate pair matches here as one code point above
     * U+FFFF.
     */
    private val NON_BMP_PATTERN: Pattern = Pattern.compile("[^\\u0000-\\uFFFF]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)



    /**
     * Returns true if the text has at least one supplementary code point; "abc" gives false.
     */
    fun containsNonBmp(text: String?): Boolean {
        return NON_BMP_PATTERN.matcher(text).find()
    }

    fun countEmojiTags(string: String): Int {
        // Counts non-overlapping tags, so "{@U+1f600+U@}x{@U+41+U@}" gives 2.
        return """\{@U\+[0-9a-fA-F]+\+U@\}""".toRegex().findAll(string).count()
    }

    fun toHexCodePoint(s: String?): String {
        // Reads the whole code point at index 0 and joins a surrogate pair into one value; an
        // empty string throws.
        val codePoint = Character.codePointAt(s, 0)
        // Pads to at least four lowercase hex digits: 'A' gives "0041" and U+1F600 gives "1f600".
        return String.format("%04x", codePoint)
    }

    fun fromHexCodePoint(emoji: String): String {
        // "1f600" parses to 128512, and toChars returns it as a two-char surrogate pair; input
        // that is not hex throws NumberFormatException.
        val codePoint = Integer.parseInt(emoji, 16)
        return String(Character.toChars(codePoint))
    }

    fun getTextHeight(target_char: String, paint: Paint): Float {
        val rect = Rect()
        // Only the first char is measured, so the string must not be empty; the result is the
        // glyph's ink bounds, not its advance.
        paint.getTextBounds(target_char, 0, 1, rect)
        return rect.height().toFloat()
    }

    fun getTextWidth(target_char: String, paint: Paint): Float {
        val bounds = Rect()
        paint.getTextBounds(target_char, 0, 1, bounds)
        return bounds.width().toFloat()
    }

    fun getIndentLevel(lineText: String): Int {
        return when {
            // The longest prefix is tested first, so four spaces give 4 and not 1; four
            // ideographic spaces give 3.
            lineText.startsWith("\u0020\u0020\u0020\u0020") -> 4 // 半角空格缩进4
            lineText.startsWith("\u3000\u3000\u3000") || lineText.startsWith("\u0020\u0020\u0020") -> 3 // 全角或半角空格各3
            lineText.startsWith("\u3000\u3000") || lineText.startsWith("\u0020\u0020") -> 2 // 全角或半角空格各2
            lineText.startsWith("\u3000") || lineText.startsWith("\u0020") -> 1 // 全角或半角空格1
            else -> 0 // 无缩进
        }
    }

    fun isCjkIdeograph(c: Char): Boolean {
        // Only the basic CJK Unified Ideographs block counts; extension blocks return false.
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
    }

    fun isPrintable(c: Char): Boolean {
        return !Character.isISOControl(c)
    }

    fun isEmoji(c: Char): Boolean {
        Timber.a("isEmoji:$c")
        return !(c == '\u0000' || c == '\t' || c == '\n' || c == '\r' || c in '\u0020'..'\uD7FF' || c in '\uE000'..'\uFFFD' || Character.isSupplementaryCodePoint(c.code))
    }

    fun isLetterChar(c: Char): Boolean {
        return Character.isLetter(c)
    }

    fun isLowerCaseAlpha(str: String): Boolean {
        // The whole string must match, and an empty string gives false because of the +.
        return Pattern.compile("^[a-z]+\$").matcher(str).matches()
    }

    fun isNormalAscii(c: Char): Boolean {
        Timber.a("isNormalAscii:$c")
        return c in '\u0000'..'\u007F'
    }

    fun isDigits(str: String): Boolean {
        return Pattern.compile("^[0-9]+\$").matcher(str).matches()
    }

    fun isAlphanumeric(str: String): Boolean {
        return Pattern.compile("^[a-zA-Z0-9]+\$").matcher(str).matches()
    }

    fun hasPunctuation(str: String): Boolean {
        return Pattern.compile(".*" + "[_!@#\$%&()|{}:;,\\[\\].<>/?\uff01\uffe5\u2026\uff08\uff09\u3010\u3011\uff1b\uff1a\u3002\uff0c\u3001\uff1f\ufe35 \ufe37\ufe3f\ufe39\ufe3d\ufe41\ufe43\ufe3b]\$+" + ".*").matcher(str).matches()
    }

    fun hasSymbolsOrPunctuation(str: String): Boolean {
        return Pattern.compile(".*[_\"`!@#\$%^&*()|{}':;,\\[\\].<>/?\uff01\uffe5\u2026\uff08\uff09\u3010\u3011\u2018\u2019\uff1b\uff1a\u201d\u201c\u3002\uff0c\u3001\uff1f\ufe35 \ufe37\ufe3f\ufe39\ufe3d\ufe41\ufe43\ufe3b\ufe36\ufe38\ufe40\ufe3a\ufe3e\u02c9\ufe42\ufe44\ufe3c]\$+.*").matcher(str).matches()
    }

    fun isUpperCaseAlpha(str: String): Boolean {
        return Pattern.compile("^[A-Z]+\$").matcher(str).matches()
    }

    fun isValidCodePoint(c: Char): Boolean {
        return Character.isValidCodePoint(c.code)
    }

    fun hasVerticalPunctuation(str: String): Boolean {
        return Pattern.compile(".*" + "[\ufe35 \ufe37\ufe3f\ufe39\ufe3d\ufe41\ufe43\ufe3b\ufe36\ufe38\ufe40\ufe3a\ufe3e\u02c9\ufe42\ufe44\ufe3c|]\$+" + ".*").matcher(str).matches()
    }

    fun replaceEmojiString(input: String): String {
        // Each tag becomes one fixed character, so each tagged emoji counts as one char in later
        // length checks.
        val regex = Regex("\\{@U\\+[0-9a-fA-F]+\\+U@\\}")
        return input.replace(regex) { "趣" }
    }

    fun replaceEmojiString2(input: String): String {
        val regex = Regex("\\{@U\\+[0-9a-fA-F]+\\+U@\\}")
        // Same match as above, but each tag becomes a two-character string.
        return input.replace(regex) { "贴贴" }
    }

    fun escapeEmojiToTags(text: String?): String {
        val matcher = NON_BMP_PATTERN.matcher(text)
        val stringbuffer = StringBuffer()
        while (matcher.find()) {
            // appendReplacement copies the text before the match and then the tag, so "a😀" becomes
            // "a{@U+1f600+U@}".
            matcher.appendReplacement(stringbuffer, "{@U+${toHexCodePoint(matcher.group())}+U@}")
        }
        // Copies the text after the last match; without it, trailing text would be lost.
        matcher.appendTail(stringbuffer)
        return stringbuffer.toString()
    }

    fun escapeEmojiToTagsAlt(text: String?): String {
        val matcher = NON_BMP_PATTERN.matcher(text)
        val stringbuffer = StringBuffer()
        while (matcher.find()) {
            matcher.appendReplacement(stringbuffer, "{@U+${toHexCodePoint(matcher.group())}+U@}")
        }
        matcher.appendTail(stringbuffer)
        return stringbuffer.toString()
    }

    fun stringToUnicode(string: String): String {
        val regex = Regex("[\\x{1F000}-\\x{1F6FF}\\x{1F900}-\\x{1F9FF}\\x{1FC00}-\\x{1FFFF}]")
        // Keeps only the code points in the three listed ranges, joined in their original order.
        return regex.findAll(string).map { it.value }.joinToString("")
    }
}
