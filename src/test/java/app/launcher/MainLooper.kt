package app.launcher

import android.os.Looper
import android.os.SystemClock
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Idles the main looper until [done] holds, while work on other threads goes on (at most 10 s). */
fun await(done: () -> Boolean) {
    // The deadline is wall-clock time, because idle() does not move Robolectric's virtual clock.
    val end = System.currentTimeMillis() + 10000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep lets other threads move on between idles.
        Thread.sleep(10)
    }
    // Fails the test if [done] still does not hold at the deadline.
    assertTrue(done())
}

/** Runs the main looper, jumping over its delays, until [done] holds (at most 20 s); returns the virtual time it took. */
fun runUntil(done: () -> Boolean): Long {
    val looper = shadowOf(Looper.getMainLooper())
    val start = SystemClock.uptimeMillis()
    val deadline = System.currentTimeMillis() + 20_000
    while (!done() && System.currentTimeMillis() < deadline) {
        looper.idle()
        // A task due later moves the virtual clock straight to it. With only a task 500 ms ahead,
        // this returns at least 500 while little real time passes.
        val next = looper.nextScheduledTaskTime.toMillis()
        if (next > SystemClock.uptimeMillis()) looper.idleFor(Duration.ofMillis(next - SystemClock.uptimeMillis()))
        else Thread.sleep(10)
    }
    assertTrue(done())
    return SystemClock.uptimeMillis() - start
}
