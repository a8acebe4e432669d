package com.example.data

/**
 * Log tag shared by code in this file.
 */
private const val TAG = "LocoRepo"
