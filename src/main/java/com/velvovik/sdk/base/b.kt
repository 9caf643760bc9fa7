package com.velvovik.sdk.base

/**
 * A linked list of observers. An observer is held once: adding it again changes nothing.
 */
class b<T> {

    class Node<T>(private val value: T) {
        internal var next: Node<T>? = null

        /** The next node, or null at the end. */
        fun a(): Node<T>? = next

        /** The observer. */
        fun b(): T = value
    }

    private var head: Node<T>? = null

    /** Adds the observer at the end. */
    @Synchronized
    fun a(item: T) {
        var last: Node<T>? = null
        var node = head
        while (node != null) {
            if (node.b() == item) return
            last = node
            node = node.next
        }
        if (last == null) head = Node(item) else last.next = Node(item)
    }

    /** The first node, or null when the list is empty. */
    fun c(): Node<T>? = head

    /** Removes the observer. */
    @Synchronized
    fun d(item: T) {
        var previous: Node<T>? = null
        var node = head
        while (node != null) {
            if (node.b() == item) {
                if (previous == null) head = node.next else previous.next = node.next
                return
            }
            previous = node
            node = node.next
        }
    }
}
