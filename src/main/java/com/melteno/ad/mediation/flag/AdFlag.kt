/*
 * Holds a flag key as a constant whose value matches its name.
 */
package com.melteno.ad.mediation.flag

object AdFlag {

    const val USE_GRO_MORE = "USE_GRO_MORE"

}
