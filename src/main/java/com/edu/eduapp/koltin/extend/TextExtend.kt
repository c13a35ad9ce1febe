/*
 * Reads a TextView's text as a String, and shakes a view.
 */
package com.edu.eduapp.koltin.extend

import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView

fun TextView.toText(): String = text.toString()

/**
 * Shakes the view sideways.
 */
fun showAnimator(view: View?) {
    // Moves 20, -20, 15 and -15 pixels and back to 0 over 500 ms, so the view ends where it
    // started.
    ObjectAnimator.ofFloat(view, "translationX", 0f, 20f, -20f, 15f, -15f, 0f).setDuration(500).start()
}
