/*
 * Models an outcome as Success carrying data, Error carrying a message and an optional exception,
 * or Loading. Because Error and Loading extend CrudResult<Nothing>, they fit any CrudResult<T>,
 * and the accessors return null for the other states.
 */
package com.example.data

sealed class CrudResult<out T> {
    data class Success<T>(val data: T) : CrudResult<T>()
    data class Error(val message: String, val exception: Exception? = null) : CrudResult<Nothing>()
    object Loading : CrudResult<Nothing>()

    fun getOrNull(): T? = when (this) {
        is Success -> data
        else -> null
    }

    fun exceptionOrNull(): Exception? = when (this) {
        is Error -> exception
        else -> null
    }

    val isSuccess: Boolean get() = this is Success<*>
    val isError: Boolean get() = this is Error
}
