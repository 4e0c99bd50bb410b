/*
 * Checks that ClassFinder.find gives an empty result for Runnable, a class with no finder.
 */
package com.zensatia.finder;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClassFinderTest {

    @Test
    public void aClassWithoutAFinderGivesAnEmptyOne() {
        assertTrue(ClassFinder.find(Runnable.class).isEmpty());
    }
}
