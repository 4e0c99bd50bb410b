/*
 * Keeps flag values of one type in a concurrent string-keyed map, falling back to a default only
 * when a key is absent. Properties declared with self(default) use their own name as key, so a
 * property named isDebug and get("isDebug") share one entry.
 */
package com.melteno.ad.mediation.core

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KProperty

abstract class FlagMap<T>{
    private val flagMap = ConcurrentHashMap<String, T>()

    operator fun get(key: String, def: () -> T): T {
        return flagMap[key] ?: def()
    }

    fun put(key: String, value: T) {
        flagMap[key] = value
    }

    protected fun <V> self(def: V): Delegate<V> {
        return Delegate(def)
    }

    protected class Delegate<T>(private val def: T) {
        operator fun getValue(thisRef: FlagMap<T>, property: KProperty<*>): T {
            return thisRef.get(property.name) { def }
        }

        operator fun setValue(thisRef: FlagMap<T>, property: KProperty<*>, value: T) {
            thisRef.put(property.name, value)
        }
    }
}
