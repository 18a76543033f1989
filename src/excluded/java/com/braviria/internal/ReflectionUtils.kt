/*
 * Creates objects through no-argument declared constructors and checks whether a class exists by
 * name. Every failure becomes a warning log plus a null or false result, never a thrown exception.
 */
package com.braviria.internal

import com.braviria.internal.LogCategory.CORE

internal object ReflectionUtils {
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> createDeclaredInstance(clazz: Class<*>): T? = runCatching {
        clazz.getDeclaredConstructor().apply {
            // isAccessible lets private constructors be used as well.
            isAccessible = true
        }.newInstance() as T
    }.onFailure {
        CORE.warn { it.declaredInstanceError(clazz) }
    }.getOrNull()

    fun <T : Any> createDeclaredInstance(className: String): T? = runCatching {
        // A missing class is logged here. A construction failure is already logged and turned into
        // null by the Class overload, so each failure logs one warning.
        createDeclaredInstance<T>(Class.forName(className))
    }.onFailure {
        CORE.warn { it.declaredInstanceError(className) }
    }.getOrNull()

    fun isClassAvailable(className: String): Boolean = runCatching {
        // Class.forName also initializes the class, so a failing static initializer also yields
        // false.
        Class.forName(className)
        true
    }.onFailure {
        CORE.warn { it.classNotFound(className) }
    }.getOrDefault(false)

    private fun Throwable.declaredInstanceError(target: Class<*>) =
        "Couldn't create declared instance of $target!"

    private fun Throwable.declaredInstanceError(target: String) =
        "Couldn't create declared instance of $target!"

    private fun Throwable.classNotFound(className: String): String = "Class $className not found!"
}
