/*
 * Builds an animation spring config with fixed damping ratio and stiffness.
 */
package app.launcher

import androidx.dynamicanimation.animation.SpringForce as SpringConfig

fun SpringConfigFactory(): SpringConfig {
  val config = SpringConfig(0f)
  config.dampingRatio = 0.75f
  config.stiffness = 200f
  return config
}
