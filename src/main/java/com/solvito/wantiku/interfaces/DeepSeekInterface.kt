/*
 * Two string callbacks with empty default bodies, so implementers override only what they need.
 */
package com.solvito.wantiku.interfaces

interface DeepSeekInterface {
    fun getInputContent(content: String) {}

    fun getAiTopContent(content: String) {}
}
