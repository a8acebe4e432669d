package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.example.ui.theme.LocoTheme

/**
 * The launcher: the whole app is LocoApp in the app theme.
 */
class MainActivity : ComponentActivity() {
    /**
     * setContent replaces the activity's view, and LocoTheme wraps LocoApp so every screen gets
     * the theme's colours.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { LocoTheme { LocoApp() } }
    }
}
