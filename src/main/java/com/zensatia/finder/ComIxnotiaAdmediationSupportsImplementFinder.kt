/*
 * Finder object listing SupportsImpl as the sole Supports.Implement class; ClassFinder reads its
 * INSTANCE.
 */
package com.zensatia.finder

import com.ixnotia.admediation.Supports
import com.ixnotia.admediation.SupportsImpl

object ComIxnotiaAdmediationSupportsImplementFinder :
    ClassVolunteer<Supports.Implement>(
        listOf(
            SupportsImpl::class.java,
        )
    )
