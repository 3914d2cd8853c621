/*
 * Wraps one LifecycleOwner and one LifecycleEventObserver, both fixed at construction; when
 * Compose calls dispose on this DisposableEffectResult, the observer is removed from that owner's
 * lifecycle.
 */
package com.norlavik.customanimator

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Handle to remove lifecycle observer when [DisposableEffect] leaves composition.
 */
private class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
