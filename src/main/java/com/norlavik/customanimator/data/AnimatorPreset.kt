package com.norlavik.customanimator.data

import java.util.UUID

/**
 * A named combination of the three animation scales. A new preset gets a unique id.
 */
data class AnimatorPreset(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val windowAnimationScale: Float,
    val transitionAnimationScale: Float,
    val animatorDurationScale: Float
)
