/*
 * Reads all bytes behind a content URI, or null when no stream opens.
 */
package com.example.viewmodel

import android.content.ContentResolver
import android.net.Uri

internal suspend fun readFileBytes(resolver: ContentResolver, fileUri: Uri): ByteArray? =
    resolver.openInputStream(fileUri)?.use { it.readBytes() }
