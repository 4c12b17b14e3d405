/*
 * Kotlin extensions that turn a java.util.Optional into a sequence, list, set, nullable value or
 * default value. Each one checks isPresent, or uses orElse, before it reads the value.
 */
package app.optional

import java.util.Optional

/**
 * 返回 [Sequence]
 */
fun <T : Any> Optional<out T>.asSequence(): Sequence<T> = if (isPresent) get().let(::sequenceOf) else emptySequence()

/**
 * 返回当前值
 */
fun <T> Optional<out T>.getOrDefault(defaultValue: T): T = if (isPresent) get() else defaultValue

/**
 * 返回当前值
 */
inline fun <T> Optional<out T>.getOrElseCompute(defaultValue: () -> T): T = if (isPresent) get() else defaultValue()

/**
 * 返回当前值
 */
fun <T : Any> Optional<T>.getOrNull(): T? = orElse(null)

/**
 * 将当前元素加入 destination 并返回它
 */
fun <T : Any, C : MutableCollection<in T>> Optional<T>.addTo(destination: C): C {
    // An empty Optional leaves destination unchanged. The same collection is returned either way,
    // so calls can be chained.
    if (isPresent) destination.add(get())
    return destination
}

/**
 * 返回当前元素为列表
 */
fun <T : Any> Optional<out T>.toList(): List<T> = if (isPresent) get().let(::listOf) else emptyList()

/**
 * 返回当前元素为集合
 */
fun <T : Any> Optional<out T>.toSet(): Set<T> = if (isPresent) get().let(::setOf) else emptySet()
