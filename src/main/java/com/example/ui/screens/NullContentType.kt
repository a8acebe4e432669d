package com.example.ui.screens

// Default content type for lazy list items: none.
class NullContentType : Function1<Any?, Void?> {
    /**
     * Every item gets the same null, so none is told apart by type.
     */
    override fun invoke(item: Any?): Void? = null
}
