/*
 * Holds rotation settings with defaults, plus factory methods for off and on presets.
 */
package app.rotation

data class Rotation(
    val enabled: Boolean = true,           // 是否启用旋转
    val speed: Float = 1.0f,               // 旋转速度
    val variance: Float = 0.5f,            // 旋转方差
    val multiplier2D: Float = 8.0f,        // 2D旋转乘数
    val multiplier3D: Float = 1.5f         // 3D旋转乘数
) {
    /**
     * createEnabled equals Rotation() with all defaults; createDisabled changes only enabled.
     */
    companion object RotationFactory {
        fun createDisabled(): Rotation = Rotation(enabled = false)
        fun createEnabled(): Rotation = Rotation(enabled = true)
    }
}
