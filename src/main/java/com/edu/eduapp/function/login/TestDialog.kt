/*
 * Shows a non-cancelable dialog that asks for a debug code and runs the caller's sure callback
 * only when the typed text matches a fixed value. Back press and outside touches are blocked, so
 * it closes only through its cancel or confirm buttons.
 */
package com.edu.eduapp.function.login

import android.view.LayoutInflater
import android.view.ViewGroup
import com.edu.eduapp.base.BaseKDialog
import com.edu.eduapp.databinding.DialogTestPasswordLayoutBinding
import com.edu.eduapp.http.bean.ServiceConfig
import com.edu.eduapp.koltin.extend.showToast
import com.edu.eduapp.koltin.extend.toText

class TestDialog: BaseKDialog<DialogTestPasswordLayoutBinding>() {
    override fun setLayout(inflater: LayoutInflater, container: ViewGroup?) {
        bind= DialogTestPasswordLayoutBinding.inflate(inflater,container,false)
    }
    /**
     * Set by the caller before showing; if it is null, a correct code just closes the dialog.
     */
    var sure: (()->Unit)?=null
    var addCard: ((service: ServiceConfig)->Unit)?=null
    override fun initView() {
        isCancelable=false
        dialog?.setCanceledOnTouchOutside(false)
        bind.cancel.setOnClickListener{
            dismiss()
        }
        bind.sure.setOnClickListener{
            // Only the expected debug code runs the confirm callback
            if ("devteam.example"==bind.textContent.toText()){
                sure?.invoke()
                dismiss()
            }else{
                showToast("调试码错误")
                dismiss()
            }
        }
    }
}
