package functions

/**
 * 无参数、无返回值的回调
 */
typealias EffectSupplier = () -> Unit
