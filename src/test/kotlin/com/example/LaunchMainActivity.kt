package com.example

import android.os.Looper
import com.example.stubs.SupabaseStandIn
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the program by hand (README): the Supabase stand-in on this machine, then MainActivity
 * under Robolectric, which plays Android's part: it creates and resumes the activity and keeps its
 * main looper running until the activity finishes or launch.seconds (default 60) have passed.
 * Its name is outside surefire's test patterns, so `mvn -B test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchMainActivity {
    @Test
    fun run() {
        SupabaseStandIn.start()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val seconds = System.getProperty("launch.seconds", "60").toLong()
        println("MainActivity is running for $seconds s against the Supabase stand-in")
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        // Robolectric's main looper is paused, so idleFor moves its clock on by 16 ms, about one
        // frame, and runs whatever falls due. The sleep lets real time pass too, for work done off
        // the main thread.
        while (!controller.get().isFinishing && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(16)
        }
        // Winds the activity down in lifecycle order once it finishes or the time runs out.
        controller.pause().stop().destroy()
    }
}
