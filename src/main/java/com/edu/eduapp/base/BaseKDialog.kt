package com.edu.eduapp.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * Dialog base: setLayout assigns bind, whose root becomes the content; initView runs once the
 * dialog exists.
 */
abstract class BaseKDialog<T : ViewBinding> : DialogFragment() {
    lateinit var bind: T

    abstract fun setLayout(inflater: LayoutInflater, container: ViewGroup?)

    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setLayout(inflater, container)
        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
