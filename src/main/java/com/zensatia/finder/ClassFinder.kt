/*
 * Looks up, per class name, a ClassVolunteer object listing implementations, and caches each one
 * it finds. findByName reads the static INSTANCE field of the Kotlin object named via
 * FinderHelper.finderName. On any failure it returns a new EmptyFinder, which is not cached, so a
 * missing finder is retried on each call.
 */
package com.zensatia.finder

object ClassFinder {

    @JvmStatic
    private val finderImpl = HashMap<String, ClassVolunteer<*>>()

    @JvmStatic
    fun <T> find(clazz: Class<T>): ClassVolunteer<T> {
        return findByName(clazz.name)
    }

    inline fun <reified T : Any> find(): ClassVolunteer<T> {
        return find(T::class.java)
    }

    @JvmStatic
    fun <T> findByName(className: String): ClassVolunteer<T> {
        try {
            if (finderImpl.containsKey(className)) {
                return finderImpl[className] as ClassVolunteer<T>
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        val finderClassName = "com.zensatia.finder." + FinderHelper.finderName(className)
        try {
            val clazz = Class.forName(finderClassName)
            val field = clazz.getDeclaredField("INSTANCE")
            val value = field.get(null) as ClassVolunteer<T>
            finderImpl[className] = value
            return value
        } catch (e: Throwable) {
            e.printStackTrace()
            return EmptyFinder()
        }
    }

    class EmptyFinder<T> : ClassVolunteer<T>(emptyList())

}
