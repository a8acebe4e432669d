/*
 * Content-type function that returns null for every item it receives.
 */
package com.example.ui.screens

internal object GameDetailMatchDefaultContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
