/*
 * Shows a TextView's text in one of three layouts, chosen by orientationType: the normal
 * horizontal layout, characters spread along an upper semicircular arc, or vertical columns.
 * onMeasure sizes the view for each mode. In arc mode it derives arcPadding and the size from the
 * text bounds. In vertical mode it sets lineHeight and columnSpacing first, then getTextRoughSize
 * fills lineWidths. onDraw adjusts paint flags, then either defers to TextView, calls drawArcText,
 * or calls drawVerticalText, which records per-column positions and ranges that drawUnderline
 * reads right after it. Emoji arrive as tags of the form {@U+hex+} from
 * TextContentUtils.escapeEmojiToTags, and each tag is stepped over as one glyph.
 */
package com.valvotra.app.drawingpad.view.textlabel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.RectF
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.valvotra.app.drawingpad.view.element.TextOrientationType
import com.valvotra.app.drawingpad.view.verticaltext.TextContentUtils

import timber.log.Timber

class MultiDirectionTextView constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    /**
     * Number of columns found by the last drawVerticalText pass. Column keys in linePositions and
     * lineRanges run from 1 to this value, and drawUnderline loops over it, so it is only valid
     * after a vertical draw.
     */
    private var lineCount = 0
    private var letterSpacing = 0f
    /**
     * Vertical advance per character in vertical mode, set in onMeasure as textSize *
     * (letterSpacing + 1). For example, textSize 40 with letterSpacing 0.25 gives 50.
     */
    private var lineHeight = 0f
    /**
     * These shadow View's measured size. Arc mode stores its computed size here, and drawArcText
     * builds the arc rectangle from measuredWidth.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0
    //外扩空间
    private var arcPadding = 0
    //弧线宽度
    private var arcWidth = 0f
    //下划线显示状态
    private var underlineEnabled = false
    /**
     * Extra horizontal room for italic glyphs: 6 when italic, otherwise 0. It is added to the
     * rough column width and to the underline x.
     */
    private var italicOffset = 0f
    private var italic = false
    private var orientationType = TextOrientationType.HOR
    /**
     * Filled by the arc branch of onMeasure. A single arc character uses it to centre its glyph
     * vertically.
     */
    private var textBounds = Rect()
    private var processedText = ""
    private var rawText = ""
    private var leftToRight = true
    private var columnSpacing = 30f // 每列之间的间距
    private var underlineColor = Color.BLACK // 下划线颜色
    private var underlineWidth = 4f // 下划线宽度
    private var underlineOffset = 8f // 下划线与文字的距离
    private var measuredSize = intArrayOf(0, 0)
    /**
     * Column number (from 1) to [x, y]. Here y is the pen position after the column's last drawn
     * character, so the last glyph's baseline is y - lineHeight.
     */
    private var linePositions = SparseArray<Array<Float>>()
    /**
     * Column number to [start, end) indices into the emoji-tagged text.
     */
    private var lineRanges = SparseArray<IntArray>()
    /**
     * alignLineOffset matches only exact CENTER or END; every other value top-aligns the columns.
     */
    private var gravity = Gravity.CENTER
    private var lineSpacingMultiplier = 1f
    /**
     * Estimated pixel height of each newline-separated line, filled by getTextRoughSize. Index 0
     * is the first line.
     */
    private var lineWidths = mutableListOf<Int>()
    private var fontName = ""

    /**
     * The TextView itself gets the value OR'd with CENTER_VERTICAL, while the raw value is kept
     * for column alignment.
     */
    fun setCurrentGravity(gravityInt: Int) {
        setGravity(gravityInt or Gravity.CENTER_VERTICAL)
        this.gravity = gravityInt
        requestLayout() // 重新测量
        invalidate()
    }

    fun setCurrentLetterSpacing(spacing: Float) {
        this.letterSpacing = spacing
        requestLayout() // 重新测量
        invalidate()
    }

    fun setCurrentLineSpacingMultiplier(multiplier: Float) {
        this.lineSpacingMultiplier = multiplier
        requestLayout() // 重新测量
        invalidate()
    }

    /**
     * Does not request layout. The name only changes columnSpacing, letter offsets and arc padding
     * at the next measure.
     */
    fun setFontName(fontName: String) {
        this.fontName = fontName
    }

    fun setOrientationType(type: TextOrientationType) {
        this.orientationType = type
        requestLayout() // 重新测量
        invalidate() // 确保调用 onDraw()
    }

    /**
     * Does not request layout, so the new offset applies at the next measure or draw.
     */
    fun setTypefaceOffset(isItalic: Boolean) {
        this.italic = isItalic
        this.italicOffset = if (isItalic) 6f else 0f
    }

    fun setUnderLineShow(showLine: Boolean) {
        this.underlineEnabled = showLine
        requestLayout() // 重新测量
        invalidate() // 强制刷新
    }

    /**
     * 估算竖排文字所需的宽度和高度，并记录每列的长度
     */
    private fun getTextRoughSize(): IntArray {
        // Works on the tagged text, so each emoji is a {@U+hex+} run that must be collapsed to one
        // slot.
        val unicodeText = TextContentUtils.escapeEmojiToTags(text.toString())
        val textRoughLines = unicodeText.split(Regex("\n")).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The count keeps trailing empty lines while textRoughLines drops them. For "ab\n", widths
        // cover only "ab" but the count is 2, so an extra column width is reserved.
        val textRoughLineNumber = unicodeText.split("\n").size//按换行符拆分后的行数
        // 清空之前的行宽数据
        lineWidths.clear()
        for (line in textRoughLines) {
            val trimmedLine = line

            // Grows by lineHeight per character and is truncated to Int after each addition.
            var handledLineWidth =
                0 // 初始化累加的handledLineWidth
            var skipUntil = -1 // 记录要跳过的索引范围
            for (i in trimmedLine.indices) {
                //如果之前有跳过的字符，索引不大于上次跳过的结束位置，则跳过
                if (skipUntil != -1 && i <= skipUntil) {
                    continue
                }

                val char = trimmedLine[i]
                // A tag needs "{@U+" and more than 12 characters from i. Hex digits are read until
                // a '+' or at most 8 digits.
                if (char.toString() == "{") {
                    //如果字符没有越界，且为unicode标签,获取对应的Unicode 编码
                    if (trimmedLine.length > i + 3 && trimmedLine[i + 1] == '@' && trimmedLine[i + 2] == 'U'
                        && trimmedLine[i + 3] == '+' ) {
                        var hexCodeStartIndex = i + 4
                        if (trimmedLine.length > i + 12) {
                            // 向后查找16进制字符串
                            var hexCode = ""
                            while (hexCodeStartIndex < i + 12 && trimmedLine[hexCodeStartIndex] != '+') {
                                hexCode += trimmedLine[hexCodeStartIndex]
                                hexCodeStartIndex++
                            }
                            val emojiChar = hexCode
                            // Only codes longer than 4 hex digits count as emoji. The run through
                            // index i + length + 7 is skipped; with 5 digits at i = 0, indices 0
                            // to 12 are skipped. The emoji costs lineHeight + 20, matching the
                            // advance in drawVerticalText.
                            if (emojiChar.length > 4) {
                                skipUntil = i + emojiChar.length + 7 // 3+emojiChar.length+1
                                handledLineWidth =
                                    (handledLineWidth + lineHeight).toInt() + 20 // emoji额外增加20
                                continue
                            }
                        }
                    }
                }
                if (TextContentUtils.hasSymbolsOrPunctuation(char.toString())) {
                    handledLineWidth = (handledLineWidth + lineHeight).toInt()
                } else {
                    handledLineWidth = (handledLineWidth + lineHeight).toInt()
                }
            }
            lineWidths.add(handledLineWidth)
        }

        //加上每个字符额外空间和下划线偏移量
        val letterOffset = if (fontName == "斗鱼追光体") {
           if(italic) 25f else 20f
        } else {
            0f
        }
        // Multipliers below 1 are treated as 1, so a column is never estimated narrower than
        // textSize.
        val realLineSpacingMultiplier =
            if (lineSpacingMultiplier < 1) 1f else lineSpacingMultiplier
        // Example: no padding, 2 lines, textSize 40, multiplier 1, columnSpacing 30, no font or
        // italic offset gives 2 * (40 + 30) = 140.
        var textRoughWidth =
            paddingLeft + paddingRight + textRoughLineNumber * (textSize * realLineSpacingMultiplier + columnSpacing + letterOffset) + italicOffset//italicOffset是斜体的偏离
        // The height is the longest column plus 20, or one lineHeight when no line produced a
        // width.
        var textRoughHeight =
            if (lineWidths.isNotEmpty()) {
                lineWidths.max() + 20 // 取最长的一列
            } else lineHeight.toInt()
        Timber.d(
            "textRoughLines行数： $textRoughLineNumber, textWidth宽度：${textRoughWidth}, lineheight高度： ${textRoughHeight}"
        )
        return intArrayOf(textRoughWidth.toInt(), textRoughHeight)

    }

    // 沿上半圆弧逐字绘制文字
    private fun drawArcText(canvas: Canvas) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.color = Color.YELLOW
        paint.strokeWidth = 8f // 设置画笔的宽度
        val path = Path()
        //调整外边距，减小画布，调整弧线位置
        var top = arcPadding * 1.5f
        val bottom = measuredWidth.toFloat() - arcPadding * 2 + arcPadding
        val left = arcPadding * 1.5f
        val right = measuredWidth - arcPadding * 1.5f
        val unicodeText = TextContentUtils.escapeEmojiToTags(text.toString())
        // A newline and the space before it are both removed, so all lines join into one arc.
        var textContext = unicodeText.replace(" \n", "").replace("\n", "")
        val replacedText = TextContentUtils.replaceEmojiString(textContext)
        Timber.d("drawArcText,content:${replacedText},unicodeText:${unicodeText}， textContext:${textContext}, 原始:${text}")
        // The length of replacedText, not of the tagged string, sets how many slots the arc is
        // divided into.
        val textLengthForMeasure = replacedText.length
        // Two-character text raises the arc's top edge to arcPadding / 2.
        if (textLengthForMeasure == 2) {
            top = arcPadding / 2.0f
        }
        textContext = if (textLengthForMeasure == 1) "趣" else textContext
        // Starting at -180° and sweeping 180° traces the top half of the oval from its left end to
        // its right end.
        path.addArc(
            RectF(
                left,
                top,
                right,
                bottom
            ), -180f, 180f
        )
        // 创建 PathMeasure 对象
        val pathMeasure = PathMeasure(path, false)
        // 计算每个字符的偏移量，基于路径长度均匀分布
        val stepX = pathMeasure.length / (replacedText.length - 1)
        if (textContext.length > 1) {
            var emojiTextSkipCount = 0
            var insideTag = false // 标志位，用于标记是否在处理标签
            var skipEnd = 0// 跳过的结束位置
            // i indexes the tagged string. letterIndex subtracts the characters consumed by
            // earlier tags, so slot numbers stay consecutive.
            for (i in 0 until textContext.length) {
                val curStr = textContext[i].toString()
                if(insideTag && i <= skipEnd) {
                    continue
                }
                if(curStr == "{" && textContext.length > i + 3 && textContext[i + 1] == '@' && textContext[i + 2] == 'U' && textContext[i + 3] == '+'){
                    var hexCodeStartIndex = i + 4
                    if (textContext.length > i + 12) {
                        // 向后查找16进制字符串
                        var hexCode = ""
                        while (hexCodeStartIndex < i + 12 && textContext[hexCodeStartIndex] != '+') {
                            hexCode += textContext[hexCodeStartIndex]
                            hexCodeStartIndex++
                        }
                        var newCurStr = hexCode
                        if (newCurStr.length > 4) {
                            val emojiChar: String = TextContentUtils.fromHexCodePoint(newCurStr)
                            // The tag's characters are skipped via skipEnd while insideTag is
                            // true. A plain character clears both.
                            skipEnd = i + newCurStr.length + 7// 设置跳过的结束位置

                            // 获取均匀分布的点
                            val pos = FloatArray(2)
                            val tan = FloatArray(2)
                            // The emoji takes the next slot and is rotated like a letter. It is
                            // centred using the width of a fixed CJK character rather than its own
                            // width.
                            val letterIndex = (i - emojiTextSkipCount).toFloat()
                            pathMeasure.getPosTan(stepX * letterIndex, pos, tan) // 第 i 个字符在路径上的位置
                            //emoji当成一个字符进行旋转对齐弧线
                            val emojiCharWidth = getPaint().measureText("贴")
                            // 旋转角度 = 角度占比 * 总旋转角度
                            val rotationFactor =
                                -60f + letterIndex / (replacedText.length - 1) * 120f
                            val dx = pos[0] - emojiCharWidth / 2 // 计算水平偏移量
                            val dy = pos[1] // 垂直坐标保持不变
                            canvas.save()
                            canvas.rotate(rotationFactor, pos[0], pos[1])
                            canvas.drawText(
                                emojiChar,
                                dx,
                                dy,
                                getPaint()
                            )
                            canvas.restore()
                            emojiTextSkipCount += newCurStr.length + 7  // 记录减少的字符数量
                            insideTag = true // 进入标签处理
                            continue
                        }
                    }
                }
                // 获取均匀分布的点
                val pos = FloatArray(2)
                val tan = FloatArray(2)
                val letterIndex = (i - emojiTextSkipCount).toFloat()
                pathMeasure.getPosTan(stepX * letterIndex, pos, tan)
                // Shifting left by half the glyph width centres the character on its arc point
                // before rotating about that point.
                val halfCharWidth = getPaint().measureText(textContext[i].toString()) / 2
                val rotationFactor =
                    -60f + letterIndex / (replacedText.length - 1) * 120f
                canvas.save()
                canvas.rotate(rotationFactor, pos[0], pos[1])
                canvas.drawText(textContext[i].toString(), pos[0] - halfCharWidth, pos[1], getTextPaint())
                canvas.restore()
                skipEnd = 0
                insideTag = false
            }
        } else if (textContext.length == 1) {
            pathMeasure.getPosTan(0f, FloatArray(2), null)
            // A single character ignores the arc. It is centred horizontally, and its bounds are
            // centred vertically.
            val textWidth = getPaint().measureText(text.toString())
            val dx = (canvas.width - textWidth) / 2
            //字体下对齐
            val dy = (canvas.height + textBounds.height()) / 2f - textBounds.bottom
            canvas.drawText(text.toString(), dx, dy, getTextPaint())
        }

    }

    //underLineOffset 下划线与文字的距离
    private fun drawUnderline(canvas: Canvas, isLeftToRight: Boolean, underLineOffset: Float) {
        if (underlineEnabled && underlineWidth != 0f) {
            Timber.d("drawTextUnderline")

            // 设置画笔参数
            val paint = getPaint()
            val textOffset = underLineOffset
            paint.color = underlineColor
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            paint.strokeWidth = underlineWidth

            // All zeros, so the view's own padding is not used by the vertical layout or its
            // underline.
            val paddings = intArrayOf(0, 0, 0, 0)//内边距，left，top，right，bottom

            // 逐列绘制下划线
            for (i in 0 until lineCount) {
                //开始高度坐标，alignLineOffset对齐文本高度
                var startKY = alignLineOffset(paddings[1].toFloat(), i) + lineHeight / 3
                var endKY =
                    linePositions.get(i + 1)[1] - lineHeight - letterSpacing

                val lineRange = lineRanges.get(i + 1)
                val unicodeText = TextContentUtils.escapeEmojiToTags(text.toString())
                if (unicodeText.length > 1) {
                    val line =
                        unicodeText.substring(lineRange[0], lineRange[1])
                    // Columns with no height, or a range holding only a newline, get no underline.
                    if (endKY <= startKY || line == "\n") {
                        continue
                    }
                    val indentLevels = TextContentUtils.getIndentLevel(line)
                    // Each indent level pushes the start down by one lineHeight.
                    if (indentLevels > 0){//缩进字符修正起点高度
                        startKY = startKY + indentLevels * lineHeight
                    }
                }

                //已经超过底边，下划线到底部
                if (endKY > height - paddings[3] - textSize) {
                    endKY = height - paddings[3] -10f
                }
                //当前列的x起点
                val xKStart = linePositions.get(i + 1)[0]
                //下划线的x坐标
                val startX =
                    if (isLeftToRight) xKStart + (textSize + textOffset + italicOffset) else xKStart - (italicOffset + textOffset)
                //下划线的起点y
                val startY = startKY
                //下划线的终点y
                val stopY = endKY

                // 绘制从上到下的线段
                canvas.drawLine(startX, startY, startX, stopY, paint)

            }
        }
    }

    // 竖排逐字绘制文字，并记录每列的位置与范围
    private fun drawVerticalText(canvas: Canvas, isLeftToRight: Boolean) {
        val textPaint = getTextPaint()
        // 转换为带有 Unicode 标签的字符串
        val unicodeText = TextContentUtils.escapeEmojiToTags(text.toString())
        val textLength = unicodeText.length // 实际的文本长度
        if (textLength == 0) {
            lineCount = 0
            return
        }
        // Columns are keyed from 1. Both maps are rebuilt on every draw.
        lineCount = 1 // 重置列索引
        linePositions.clear()
        lineRanges.clear()
        var insideTag = false // 标志位，用于标记是否在处理标签
        var skipEnd = 0// 跳过的结束位置
        var columnStart = 0
        val paddings = intArrayOf(0, 0, 0, 0)//内边距，left，top，right，bottom
        //初始横坐标，根据布局方式前移
        var x =
            if (isLeftToRight) paddings[0] + columnSpacing / 2 else width - paddings[2] - textSize - columnSpacing / 2
        //alignLineOffset对齐文本高度
        var y = alignLineOffset(paddings[1] + lineHeight, 0)

        for (i in 0 until textLength) {
            // 检查当前字符是否在 Unicode 标签范围内
            if (insideTag && i <= skipEnd) {
                // If the text ends inside a tag, the last column is still recorded here, because
                // the record at the bottom of the loop is skipped.
                if (i == textLength - 1) {//最后一列记录
                    linePositions.put(lineCount, arrayOf(x, y))
                    lineRanges.put(lineCount, intArrayOf(columnStart, textLength))
                }
                continue // 跳过 Unicode 标签中的字符
            }

            //超出高度或遇到换行符时换到下一列
            val currentStr = unicodeText[i].toString()
            val isNewLine = currentStr == "\n"
            // An ordinary character wraps once y passes the bottom. A symbol wraps only if its own
            // height would also carry it more than textSize past the bottom.
            val isOverHeight = y > height - paddings[3] &&
                    !TextContentUtils.hasSymbolsOrPunctuation(currentStr) ||
                    (y > height - paddings[3]
                            && TextContentUtils.hasSymbolsOrPunctuation(currentStr) && TextContentUtils.getTextHeight(
                        currentStr,
                        textPaint
                    ) + y > height - paddings[3] + textSize)
            // Closes the current column with range [columnStart, i). x then moves by textSize *
            // multiplier + columnSpacing. The post-increment passes the new column's 0-based index
            // to alignLineOffset.
            if (isOverHeight || isNewLine) {
                linePositions.put(lineCount, arrayOf(x, y))
                lineRanges.put(lineCount, intArrayOf(columnStart, i))
                x =
                    if (isLeftToRight) x + textSize * this.lineSpacingMultiplier + columnSpacing else x - textSize * this.lineSpacingMultiplier - columnSpacing
                y = alignLineOffset(paddings[1] + lineHeight, lineCount++)
            }

            //判断是新起的列首
            if (y == alignLineOffset(paddings[1] + lineHeight, lineCount - 1)) {
                columnStart = i
            }

            // 检查当前字符是否开始一个 Unicode 标签
            if (currentStr == "{" && unicodeText.length > i + 3 && unicodeText[i + 1] == '@' && unicodeText[i + 2] == 'U' && unicodeText[i + 3] == '+') {
                var hexCodeStartIndex = i + 4
                if (unicodeText.length > i + 12) {
                    // 向后查找16进制字符串，到下一个"+"结束
                    var hexCode = ""
                    while (hexCodeStartIndex < i + 12 && unicodeText[hexCodeStartIndex] != '+') {
                        hexCode += unicodeText[hexCodeStartIndex]
                        hexCodeStartIndex++
                    }
                    val newCurStr = hexCode
                    if (newCurStr.length > 4) {
                        // 带有 Unicode 标签处理 emoji
                        val emojiChar = TextContentUtils.fromHexCodePoint(newCurStr)
                        insideTag = true // 进入标签处理
                        skipEnd =
                            i + newCurStr.length + 7// 标签形如{@U+xxxxx+}，设置跳过的结束位置
                        // The emoji is nudged left by textSize / 7 and advances lineHeight + 20,
                        // as in getTextRoughSize.
                        canvas.drawText(emojiChar, x - textSize / 7f, y, textPaint)
                        y += lineHeight + 20
                        continue
                    }
                }
            }

            //竖版时，汉字、标点符号与字母数字分开渲染
            if (!isNewLine) {
                if (TextContentUtils.hasSymbolsOrPunctuation(currentStr)) {
                    canvas.drawText(
                        currentStr,
                        if (isLeftToRight && !TextContentUtils.hasVerticalPunctuation(currentStr))
                            x + textSize / 2 else x,
                        y,
                        textPaint
                    )
                    y += lineHeight
                } else {
                    //数字字母竖排适配偏移
                    if (isLeftToRight) {
                        // Digits and letters are shifted right for left-to-right columns by
                        // textSize / 4 for digits, / 5 for uppercase and / 4 for lowercase. With
                        // textSize 40, a lowercase letter moves 10 px. Right-to-left uses smaller
                        // shifts.
                        var letterX =
                            if (TextContentUtils.isDigits(currentStr)) textSize / 4 + x else x
                        if (TextContentUtils.isUpperCaseAlpha(currentStr)) letterX += textSize / 5
                        if (TextContentUtils.isLowerCaseAlpha(currentStr)) letterX += textSize / 4
                        canvas.drawText(currentStr, letterX, y, textPaint)
                    } else {
                        var letterXRight =
                            if (TextContentUtils.isDigits(currentStr)) textSize / 6 + x else x
                        if (TextContentUtils.isUpperCaseAlpha(currentStr)) letterXRight += textSize / 10
                        if (TextContentUtils.isLowerCaseAlpha(currentStr)) letterXRight += textSize / 8
                        canvas.drawText(currentStr, letterXRight, y, textPaint)
                    }
                    y += lineHeight
                }
            }

            //最后一列记录
            if (i == textLength - 1) {
                linePositions.put(lineCount, arrayOf(x, y))
                lineRanges.put(lineCount, intArrayOf(columnStart, textLength)) // 记录每列的起始和结束索引
            }
            insideTag = false // 离开标签处理
            skipEnd = 0
        }
    }

    private fun getTextPaint(): TextPaint {
        val textPaint = getPaint()
        // Restores the text color, because drawUnderline recolors the same shared paint.
        textPaint.color = currentTextColor
        return textPaint
    }


    // 按对齐方式计算每列相对最长列的纵向偏移
    private fun alignLineOffset(currentLineOffsetY: Float, index: Int): Float {
        // Example with lineWidths [200, 100]: CENTER gives index 1 an offset of 50, and END gives
        // 100. A missing index or the longest line gets 0.
        return currentLineOffsetY + when (gravity) {
            Gravity.CENTER -> {
                if (lineWidths.isEmpty() || lineWidths.size <= index || lineWidths.max() <= lineWidths[index]) {
                    0f // 不需要偏移
                } else (lineWidths.max() - lineWidths[index]) / 2.0f
            }

            Gravity.END -> {
                if (lineWidths.isEmpty() || lineWidths.size <= index || lineWidths.max() <= lineWidths[index]) {
                    0f // 不需要偏移
                } else lineWidths.max().toFloat() - lineWidths[index]
            }

            else -> 0f
        }
    }

    override fun onDraw(canvas: Canvas) {
        when (orientationType) {
            TextOrientationType.HOR -> {
                setPaintFlags(paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()) //先清除下划线标志，再使用自定义下划线
                if (underlineEnabled) {
                    // In horizontal mode the underline comes from TextUnderlineSpan over the whole
                    // text, not the paint flag. Assigning text makes TextView lay out and draw
                    // again.
                    if (text !is Spanned) {
                        // 创建 SpannableString 来应用下划线样式
                        val spannable = SpannableString(text)
                        spannable.setSpan(
                            TextUnderlineSpan(),
                            0,
                            spannable.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        text = spannable // 设置处理过的文本
                    }
                } else {
                    if (text is Spanned) {
                        // Turning the underline off replaces the spanned text with a plain String,
                        // which drops the span.
                        text = text.toString()  // 将 Spanned 转换为普通的 String 类型
                    }
                }
                // The stored spacing values reach TextView's own layout only in horizontal mode.
                // Vertical mode resets them, because it spaces characters itself.
                setLetterSpacing(letterSpacing)
                setLineSpacing(0f, lineSpacingMultiplier)
            }

            TextOrientationType.ARC -> {
                // Arc text is drawn with getPaint(), so the paint flag alone controls its
                // underline.
                paintFlags =
                    if (underlineEnabled) paintFlags or Paint.UNDERLINE_TEXT_FLAG else paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            }

            else -> {
                paintFlags = paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()// 先清除下划线标志，再使用自定义下划线
                setLetterSpacing(0f)
                setLineSpacing(0f, 1.0f)
            }
        }

        if (orientationType == TextOrientationType.ARC){
            drawArcText(canvas)
        } else if(orientationType == TextOrientationType.VER) {
            drawVerticalText(canvas, leftToRight)
            //画下划线
            val underlineY = if (fontName == "斗鱼追光体" && italic) {
                underlineOffset + 32
            } else if(fontName == "斗鱼追光体" && !italic) {
                underlineOffset + 22
            } else {
                underlineOffset
            }
            drawUnderline(canvas, leftToRight, underlineY)
        } else {
             super.onDraw(canvas)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super measures first, so horizontal mode keeps TextView's size. Arc and vertical modes
        // then replace it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        
        if (orientationType == TextOrientationType.ARC) {
            // 转换为带有 Unicode 标签的字符串
            rawText = TextContentUtils.escapeEmojiToTags(text.toString())
            processedText = rawText.replace("\n", "")
            processedText = TextContentUtils.replaceEmojiString2(processedText)
            // 获取文本的边界
            getPaint().getTextBounds(
                processedText,
                0,
                processedText.length,
                textBounds
            )
            // 为弧形路径添加外扩空间
            if (processedText.length > 0) {
                // arcPadding is the average character width. Bounds 200 px wide over 5 characters
                // gives 40.
                arcPadding = textBounds.width() / processedText.length
                if (fontName == "站酷庆科黄油体"){
                    arcPadding += 10
                }
            }
            // Continuing the example with no padding: width 240. The height set here is
            // overwritten below.
            measuredWidth =
                textBounds.width() + paddingLeft + paddingRight + arcPadding
            measuredHeight =
                (textBounds.height() + paddingTop + paddingBottom)
            arcWidth =
                measuredWidth.toFloat() - arcPadding * 2
            // 检查每个字符并增加相应的 PADDING
            var extraPadding = 0f
            // Each symbol, alphanumeric or emoji character adds 6 px, or 30 px for one font name.
            for (char in processedText) {
                //符号、数字、字母，emoji都额外增加空间
                if (TextContentUtils.hasSymbolsOrPunctuation(char.toString())
                    || TextContentUtils.isAlphanumeric(char.toString())
                    || TextContentUtils.isEmoji(char)
                ) {
                    extraPadding += if (fontName == "站酷庆科黄油体") {
                        30f + 0f
                    } else {
                        6f
                    } // 展开较大的字符
                }
            }
            if (extraPadding != 0f) {
                // 增加满足条件的字符的额外 PADDING
                measuredWidth += extraPadding.toInt()
            }
            // Only the upper half of the oval is drawn, so the height is half the width plus
            // arcPadding. A width of 240 gives 120 + 40 = 160.
            measuredHeight = (measuredWidth / 2.0f + arcPadding * 1.0f).toInt()// 确保高度足够显示弧形文本
            // Two characters get a width 1.5 times larger, and the height is recomputed from it.
            if (processedText.length == 2) {//两个字大缩放
                measuredWidth = (measuredWidth * 1.5f).toInt()
                measuredHeight = (measuredWidth/2 + arcPadding * 1.0f).toInt()
            }
            if (fontName == "站酷庆科黄油体"){
                measuredWidth += 10
                measuredHeight += 20
            }
            setMeasuredDimension(measuredWidth, measuredHeight)
        } else if (orientationType == TextOrientationType.VER) {
            //竖版时每个字占用的高度，包含字间距
            lineHeight =  textSize * (this.letterSpacing + 1)
            columnSpacing = if (fontName == "斗鱼追光体"){
                if(italic) 50f else 40f
            } else {
                30f
            }
            measuredSize = getTextRoughSize()
            setMeasuredDimension(
                measuredSize[0],
                measuredSize[1]
            )
        }
    }
}
