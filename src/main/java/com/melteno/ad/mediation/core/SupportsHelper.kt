package com.melteno.ad.mediation.core

import com.ixnotia.admediation.Supports
import com.zensatia.finder.ClassFinder
import com.zensatia.finder.ClassVolunteer
import java.util.Arrays

object SupportsHelper {

    @JvmStatic
    fun findImpl(): ClassVolunteer<Supports.Implement> {
        return ClassFinder.find(Supports.Implement::class.java)
    }

    @JvmStatic
    fun getImplInfo(volunteer: ClassVolunteer<out Supports.Implement>): String {
        // Gives the class names as one string: one implementation gives
        // "[com.ixnotia.admediation.SupportsImpl]" and an empty volunteer gives "[]".
        return Arrays.toString(volunteer.map {
            it.name
        }.toTypedArray())
    }

}
