package com.example.ui.screens

/**
 * Content-type function that always returns null for any item.
 */
object MatchItemNoContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
