/*
 * Memberless marker annotation, retained at runtime so reflection can detect it.
 */
package com.melteno.ad.mediation.mi

@Retention(AnnotationRetention.RUNTIME)
annotation class AdSupports
