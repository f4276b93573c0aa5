// Stand-in for the host SDK's service registry.
package com.bytedance.ttgame.framework.module.spi

import java.util.concurrent.ConcurrentHashMap

/** Services registered by interface; getService answers null for an interface nobody registered. */
object ModuleManager {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T> getService(clazz: Class<T>): T? {
        val impl = services[clazz] ?: return null
        return clazz.cast(impl)
    }

    fun <T> registerService(clazz: Class<T>, impl: T) {
        services[clazz] = requireNotNull(impl) { "no implementation given for ${clazz.name}" }
    }

    fun clear() {
        services.clear()
    }
}
