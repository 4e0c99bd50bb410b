/*
 * Finds symbols annotated with Volunteer in each KSP round, turns each valid one into FinderJob
 * items through ClassFinderVisitor, and runs every job against the same resolver. Unvalidated
 * symbols and whatever the jobs return go back to KSP for the next round.
 */
package com.zensatia.finder.ksp

import com.google.devtools.ksp.processing.Resolver
import com.google.devtools.ksp.processing.SymbolProcessor
import com.google.devtools.ksp.processing.SymbolProcessorEnvironment
import com.google.devtools.ksp.symbol.KSAnnotated
import com.google.devtools.ksp.validate
import com.zensatia.finder.Volunteer

class ClassFinderSymbolProcessor(
    private val environment: SymbolProcessorEnvironment
) : SymbolProcessor {

    override fun process(resolver: Resolver): List<KSAnnotated> {
        environment.logger.warn("ClassFinder: process")
        val symbols = resolver.getSymbolsWithAnnotation(Volunteer::class.qualifiedName!!)
            .toList()
        // With no annotated symbols, nothing is deferred and no job runs.
        if (symbols.isEmpty()) {
            return emptyList()
        }
        val deferred = ArrayList<KSAnnotated>()
        val jobList = ArrayList<FinderJob>()
        symbols.forEach { ksClass ->
            environment.logger.warn("ClassFinder: annotated $ksClass")
            // Symbols whose referenced types are not yet resolvable fail validation and wait for a
            // later round instead of being visited.
            if (ksClass.validate()) {
                val visitor = ClassFinderVisitor {
                    environment.logger.warn(it)
                }
                val job = ksClass.accept(visitor, Unit)
                if (job.isNotEmpty()) {
                    jobList.addAll(job)
                }
            } else {
                deferred.add(ksClass)
            }
        }
        // Jobs run only after every symbol has been visited.
        jobList.forEach { job ->
            environment.logger.warn("ClassFinder: job ${job.annotationName} -- ${job.superClass}")

            val process = job.process(
                resolver = resolver,
                environment = environment,
            )
            deferred.addAll(process)
        }
        return deferred
    }

}
