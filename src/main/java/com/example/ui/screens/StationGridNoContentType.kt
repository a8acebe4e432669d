/*
 * Gives every item the same null content type, so all items count as one type.
 */
package com.example.ui.screens

object StationGridNoContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
