package com.solvito.wantiku.interfaces

/**
 * Both methods have empty default bodies, so an implementer overrides only the callbacks it needs.
 */
interface DeepSeekInterface {
    fun getInputContent(string: String) {}

    fun getAiTopContent(string: String) {}
}
