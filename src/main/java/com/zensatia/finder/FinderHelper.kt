package com.zensatia.finder

object FinderHelper {

    /**
     * The name of the generated finder object for a class: each part of the binary name, split at
     * '.' and '$', capitalised and joined, with "Finder" at the end.
     * "com.ixnotia.admediation.Supports$Implement" gives "ComIxnotiaAdmediationSupportsImplementFinder".
     */
    @JvmStatic
    fun finderName(className: String): String {
        return className.split('.', '$')
            .joinToString("") { part -> part.replaceFirstChar { it.uppercaseChar() } } + "Finder"
    }

}
