package com.example.ui.screens

/**
 * Key function that always returns null for any item.
 */
object MatchItemNoKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
