/*
 * Trims and normalizes money strings; toPlainString keeps "100" from turning into 1E+2.
 */
package com.obdanix.caomei.utils

import java.math.BigDecimal

object StringUtil {
    /** 金额去掉末尾多余的 0，如 "30.00" 为 "30"、"29.90" 为 "29.9" */
    fun ifMoney(money: String): String = BigDecimal(money.trim()).stripTrailingZeros().toPlainString()
}
