package com.example.ui.screens

// Default per-item lambda for lazy list items: every item maps to null.
internal object NullItemKey : (Any?) -> Void? {
    /**
     * Returns null for every item, so items get no distinct value.
     */
    override fun invoke(item: Any?): Void? = null
}
