/*
 * Small helpers: three wrappers that schedule a Runnable on a new java.util.Timer, back-button
 * callbacks driven by a Boolean lambda, and copying a string to the clipboard. Each timer helper
 * returns its Timer, and the caller must cancel it to stop further runs.
 */
package com.solvito.wantiku.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.LifecycleOwner

import java.util.Timer
import java.util.TimerTask

/**
 * The first run comes one period after the call and then repeats every period milliseconds, on the
 * Timer's background thread rather than the main thread.
 */
fun setTimeLoopStack(runnable: Runnable, period:Long): Timer{
    return Timer().apply {
        schedule(object : TimerTask() {
            override fun run() {
                runnable.run()
            }
        }, period, period)
    }
}
/**
 * Like setTimeLoopStack, but the first run waits delay milliseconds instead of one period.
 */
fun setTimeDelayLoopStack(runnable: Runnable,delay:Long, period:Long): Timer{
    return Timer().apply {
        schedule(object : TimerTask() {
            override fun run() {
                runnable.run()
            }
        }, delay, period)
    }
}
/**
 * Runs once after delay milliseconds; cancelling the returned Timer before then prevents the run.
 */
fun setTimeOut(runnable: Runnable,delay:Long): Timer{
    return Timer().apply {
        schedule(object : TimerTask() {
            override fun run() {
                runnable.run()
            }
        }, delay)
    }
}

/**
 * 创建返回键事件监听器
 */
fun ComponentActivity.addOnBackPressed(
    owner: LifecycleOwner,
    onBackPressed: () -> Boolean
) = backPressedCallback(this,onBackPressed)
    .apply { onBackPressedDispatcher.addCallback(owner, this) }

/**
 * 创建返回键事件监听器
 */
fun ComponentActivity.addOnBackPressed(onBackPressed: () -> Boolean) =
    backPressedCallback(this,onBackPressed)
        .apply { onBackPressedDispatcher.addCallback(this) }

private fun backPressedCallback(
    activity: ComponentActivity,
    onBackPressed: () -> Boolean
) = object : OnBackPressedCallback(true) {
    // A true result from the lambda consumes the event.
    override fun handleOnBackPressed() {
        if (!onBackPressed()) {
            // On false, this callback is disabled so the dispatcher passes the event to the next
            // callback or the default behaviour. Without this, the call would come straight back
            // into this callback. It is re-enabled afterwards so it still catches later presses.
            isEnabled = false
            activity.onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    }
}

/**
 * Copies the receiver string to the primary clipboard as plain text labelled "ClipData".
 */
fun String.primaryClip(context: Context){
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
        ClipData.newPlainText("ClipData",this))
}
