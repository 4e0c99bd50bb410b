/*
 * Annotates annotation classes; kept in class files, not runtime reflection.
 */
package com.zensatia.finder

import kotlin.reflect.KClass

@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Volunteer(
    val superClass: KClass<*> = Any::class
)
