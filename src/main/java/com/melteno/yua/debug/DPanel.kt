/*
 * Hands out debug panels from an optional PanelImpl; when none is set, or it returns null for the
 * name, panel gives EmptyPanel. EmptyPanel drops buttons and text and returns itself from group,
 * so calls chain without null checks.
 */
package com.melteno.yua.debug

object DPanel {

    fun interface PanelImpl {

        fun panel(name: String): Panel?

    }

    object EmptyPanel : Panel {

        override fun group(id: String, name: String): Group {
            return this
        }

        override fun button(id: String, groupId: String, name: String, callback: () -> Unit) {
        }

        override fun text(id: String, groupId: String, name: String, value: String) {
        }

    }

    interface Group {

        fun button(id: String = "", groupId: String = "", name: String, callback: () -> Unit)

        fun group(id: String, name: String): Group

        fun text(id: String = "", groupId: String = "", name: String, value: String)

    }

    interface Panel : Group {

    }

    /**
     * While this is null, every panel call yields EmptyPanel.
     */
    var panelImpl: PanelImpl? = null

    @JvmStatic
    @JvmOverloads
    fun panel(
        name: String = "DEFAULT"
    ): Panel {
        return panelImpl?.panel(name) ?: EmptyPanel
    }

}
