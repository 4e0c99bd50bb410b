/*
 * Read-only List of Class objects that forwards every query to the children list given at
 * construction, so a subclass is declared simply by passing a list. Size, indexes and iteration
 * all come straight from children.
 */
package com.zensatia.finder

abstract class ClassVolunteer<T>(
    private val children: List<Class<out T>>
) : List<Class<out T>> {
    override val size: Int
        get() = children.size

    override fun contains(element: Class<out T>): Boolean {
        return children.contains(element)
    }

    override fun containsAll(elements: Collection<Class<out T>>): Boolean {
        return children.containsAll(elements)
    }

    override fun get(index: Int): Class<out T> {
        return children.get(index)
    }

    override fun indexOf(element: Class<out T>): Int {
        return children.indexOf(element)
    }

    override fun isEmpty(): Boolean {
        return children.isEmpty()
    }

    override fun iterator(): Iterator<Class<out T>> {
        return children.iterator()
    }

    override fun lastIndexOf(element: Class<out T>): Int {
        return children.lastIndexOf(element)
    }

    override fun listIterator(): ListIterator<Class<out T>> {
        return children.listIterator()
    }

    override fun listIterator(index: Int): ListIterator<Class<out T>> {
        return children.listIterator(index)
    }

    /**
     * Returns a view of children, not a ClassVolunteer, so the result loses the subclass type.
     */
    override fun subList(fromIndex: Int, toIndex: Int): List<Class<out T>> {
        return children.subList(fromIndex, toIndex)
    }

}
