/*
 * Starts the given activity class from the given context.
 */
package com.edu.eduapp.koltin.extend

import android.content.Context
import android.content.Intent

fun intent(context: Context, cls: Class<*>) {
    context.startActivity(Intent(context, cls))
}
