/*
 * Turns an item-to-key function into an index-to-key function over a fixed list.
 */
package com.norlavik.customanimator

class ItemKeyLambda(
    private val key: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
