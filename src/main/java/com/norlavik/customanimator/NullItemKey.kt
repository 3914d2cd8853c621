package com.norlavik.customanimator

// Default lambda for items(): yields no value for any item
class NullItemKey : (Any?) -> Nothing? {
    /**
     * Returns null for every item, including a null item.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = NullItemKey()
    }
}
