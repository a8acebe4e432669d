package com.example.ui.screens

// Shared function that returns null for any lounge item.
internal object NullLoungeContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so no item gets a key or content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
