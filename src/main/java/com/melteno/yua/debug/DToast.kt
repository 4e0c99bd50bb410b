/*
 * Forwards show to toastImpl; with none set, calls do nothing.
 */
package com.melteno.yua.debug

object DToast {

    fun interface ToastImpl {

        fun show(msg: String, detail: String)
    }

    var toastImpl: ToastImpl? = null

    @JvmStatic
    @JvmOverloads
    fun show(msg: String, detail: String = "") {
        toastImpl?.show(msg, detail)
    }

}
