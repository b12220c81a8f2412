/*
 * Prefixes a label to a JSON string pretty-printed with a four-space indent, choosing object or
 * array parsing by the first character. The label is fixed once in init, which appends the suffix
 * to montage. Blank input, a wrong first character or a parse failure all end as a
 * FormatException.
 */
package com.example.networkRequest.formatter

import com.elvishew.xlog.formatter.FormatException
import com.elvishew.xlog.formatter.message.json.JsonFormatter
import org.json.JSONArray
import org.json.JSONObject

/**
 *  Custom JSON formatter
 */
class InterfaceJSONJsonFormatter(private var montage: String = "") : JsonFormatter {
    private val JSON_INDENT = 4

    init {
        montage += " 接口返回的数据\n"
    }

    override fun format(json: String?): String {
        if (json == null || json.trim { it <= ' ' }.isEmpty()) {
            throw FormatException("JSON empty.")
        }
        // The FormatException thrown in the else branch is also caught here and rewrapped with the
        // parse-error message.
        return montage + try {
            when {
                json.startsWith("{") -> {
                    JSONObject(json).toString(JSON_INDENT)
                }
                json.startsWith("[") -> {
                    JSONArray(json).toString(JSON_INDENT)
                }
                else -> {
                    throw FormatException("JSON should start with { or [, but found " + json)
                }
            }
        } catch (e: Exception) {
            throw FormatException(
                    "Parse JSON error. JSON string:$json",
                    e
            )
        }
    }
}
