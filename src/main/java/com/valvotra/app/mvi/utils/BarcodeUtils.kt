package com.valvotra.app.mvi.utils

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern
import timber.log.Timber

object BarcodeUtils {

  /**
   * Generate a random string from given pattern and length
   *
   * @return the generated random string
   */
  fun generateRandomString(regex: String, length: Int): String {
    // Digits are always allowed. Letter sets are added only if the regex text literally contains
    // "a-z" or "A-Z", and the rest of the regex is ignored. A length of zero or less gives "".
    val filterValues = StringBuilder()
    filterValues.append("0123456789")
    if (regex.contains("a-z")) {
      filterValues.append("abcdefghijklmnopqrstuvwxyz")
    }
    if (regex.contains("A-Z")) {
      filterValues.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ")
    }
    return (1..length)
      .map { filterValues.random() }
      .joinToString("")
  }

  private fun filterInput(
    regex: String,
    source: CharSequence,
    start: Int,
    end: Int,
    dest: Spanned?,
    dstart: Int,
    dend: Int
  ): CharSequence? {
    // 当用户输入时，source包含新增的字符
    if (source.isNotEmpty()) {
      // 找到输入字符匹配的正则表达式
      if (findPattern(source.toString(), regex)) {
        // The whole inserted chunk is kept if any part of it matches, because findPattern uses
        // find(). For example, with regex "[0-9]", pasting "a1" is accepted as is.
        return source.toString()
      }
      // 否则阻止任何未匹配的字符
      return ""
    }
    // 当用户删除字符时，start和end是被删除字符的范围，我们允许这些操作
    return null
  }


  /**
   * 返回一个InputFilter，用于限制输入为指定的正则表达式
   * @param regex 正则表达式
   */
  fun createRegexFilter(regex: String): InputFilter {
    return InputFilter { source, start, end, dest, dstart, dend ->
      filterInput(regex, source, start, end, dest, dstart, dend)
    }
  }

  /**
   * 在输入的字符中找到匹配的正则表达式
   */
  fun findPattern(input: String?, regex: String?): Boolean {
    val pattern = Pattern.compile(regex)
    val matcher = pattern.matcher(input)
    // find() succeeds on any matching substring, not only on a full match.
    return matcher.find()
  }

  /**
   * 判断字符串是否以数字开头
   */
  fun startsWithDigit(input: String): Boolean {
    val pattern = "^[0-9]"
    // Only the first character is checked, and an empty string gives false.
    return Regex(pattern).containsMatchIn(input)
  }

  /**
   * 将UPC-E编码转换为UPC-A编码
   * @param upcE Upc-E code
   */
  private fun convertUpceToUpca(upcE: String): String {
    // The digit at index 6 picks the expansion, and every branch yields 11 digits without a check
    // digit. For example, "1234560" becomes "12300000456".
    require(upcE.length == 7) { "UPC-E must be 7 digits long" }
    return when (upcE[6]) {
      '0' -> upcE.substring(0, 3) + upcE[6] + "0000" + upcE.substring(3, 6)
      '1' -> upcE.substring(0, 3) + upcE[6] + "0000" + upcE.substring(3, 6)
      '2' -> upcE.substring(0, 3) + upcE[6] + "0000" + upcE.substring(3, 6)
      '3' -> upcE.substring(0, 4) + "00000" + upcE.substring(4, 6)
      '4' -> upcE.substring(0, 5) + "00000" + upcE[5]
      else -> upcE.substring(0, 6) + "0000" + upcE[6]
    }
  }

  /**
   * 计算EAN-13编码的校验位
   *
   * @param ean EAN-13编码（前12位）
   * @return 翻译后的校验位（0-9）
   */
  fun calculateEan13CheckDigit(ean: String): Int {
    require(ean.length == 12) { "EAN-13 must be 12 digits long" }
    var sum = 0
    // 下标为奇数的位乘以3, 其余乘以1, 求和后取10的余数的补数为校验位
    for (i in ean.indices) {
      // Any non-digit character throws NumberFormatException.
      val digit = ean[i].toString().toInt()
      // For example, "400638133393" gives 20 + 23*3 = 89, remainder 9, so the check digit is 1.
      sum += if (i % 2 != 0) digit * 3 else digit
    }
    val remainder = sum % 10
    // A remainder of 0 maps to 0, not 10, which keeps the result within 0-9.
    return if (remainder != 0) 10 - remainder else 0
  }

  /**
   * 计算EAN-8编码的校验位
   *
   * @param ean EAN-8编码（前7位）
   * @return 校验位（0-9）
   */
  fun calculateEan8CheckDigit(ean: String): Int {
    require(ean.length == 7) { "EAN-8 must be 7 digits long" }
    var sum = 0
    // 第奇数位为3倍, 第偶数为1倍的数值之和取10的余数的补数为校验位。
    for (i in ean.indices) {
      val digit = ean[i].toString().toInt()
      // Weighting starts with 3 at index 0. For example, "7351353" sums to 63, so the check digit
      // is 7.
      sum += if (i % 2 == 0) digit * 3 else digit
    }
    val remainder = sum % 10
    return if (remainder != 0) 10 - remainder else 0
  }

  /**
   * 计算UPC-A编码的校验位
   *
   * @param upca UPC-A编码（前11位）
   * @return 校验位（0-9）
   */
  fun calculateUpcaCheckDigit(upca: String): Int {
    require(upca.length == 11) { "UPC-A must be 11 digits long" }
    Timber.d("calculateUPCACheckDigit,upca:$upca")
    var sum = 0
    // 第奇数位为3倍, 第偶数为1倍的数值之和取10的余数的补数为校验位。
    upca.forEachIndexed { index, c ->
      val digit = c.toString().toInt()
      // 如果是偶数位, 则乘以3, 否则不乘
      sum += if (index % 2 == 0) digit * 3 else digit
    }
    val remainder = sum % 10
    // For example, "03600029145" sums to 58, so the check digit is 2.
    return if (remainder != 0) 10 - remainder else 0
  }

  fun calculateUpceCheckDigit(upc: String): Int {
    // UPC-E is a compressed form of UPC-A, which is an 11-digit barcode followed by a 12th check digit.
    // To calculate the check digit of UPC-E, we first convert it to UPC-A and then apply the check digit calculation
    // used for UPC-A.
    val upc1 = convertUpceToUpca(upc)
    // The converted string is already 11 digits, so this takes all of it.
    return calculateUpcaCheckDigit(upc1.substring(0, 11))
  }
}
