/*
 * Converts a yyyy-MM-dd string into a Chinese weekday label. With `unit` true the prefix is 星期,
 * otherwise 周. Below API 26 it returns an empty string.
 */
package com.solvito.newer.tiku.util

import android.os.Build
import androidx.annotation.RequiresApi
import java.time.LocalDate
import java.time.format.DateTimeFormatter

object CalenderUtil {
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun formatDate(
        dateString: String,
        unit: Boolean = true
    ): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val element =
                if (unit) "星期" else "周"
            // `LocalDate.parse` throws `DateTimeParseException` on text that does not match the
            // pattern.
            val date = LocalDate.parse(
                dateString,
                formatter
            )
            val dayOfWeek = date.dayOfWeek
            val array = arrayOf(
                "${element}一",
                "${element}二",
                "${element}三",
                "${element}四",
                "${element}五",
                "${element}六",
                "${element}日"
            )
            // `dayOfWeek.value` runs from 1 for Monday to 7 for Sunday, so a Sunday selects index
            // 6 and ends in 日.
            return array[dayOfWeek.value - 1]
        }
        return ""
    }
}
