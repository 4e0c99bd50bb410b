/*
 * KSP entry point: each create logs a warning-level message, which shows in build output, then
 * returns a ClassFinderSymbolProcessor built from the environment.
 */
package com.zensatia.finder

import com.google.devtools.ksp.processing.SymbolProcessor
import com.google.devtools.ksp.processing.SymbolProcessorEnvironment
import com.google.devtools.ksp.processing.SymbolProcessorProvider
import com.zensatia.finder.ksp.ClassFinderSymbolProcessor

class ClassFinderSymbolProcessorProvider : SymbolProcessorProvider {
    override fun create(environment: SymbolProcessorEnvironment): SymbolProcessor {
        environment.logger.warn("ClassFinder: create")
        return ClassFinderSymbolProcessor(environment)
    }
}
