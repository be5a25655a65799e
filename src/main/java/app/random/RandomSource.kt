package app.random

import app.platform.PlatformSupport
import java.io.Serializable

abstract class RandomSource {
    abstract fun nextInt(): Int

    /**
     * 可序列化的伴生实例，通过委托给平台默认实现来提供取值。
     */
    companion object SerializedRandomSource : RandomSource(), Serializable {
        /**
         * Resolved once, when the companion is initialized. Every nextInt call reuses this source.
         */
        private val defaultSource: RandomSource = PlatformSupport.instance.defaultRandomSource()

        override fun nextInt(): Int {
            return defaultSource.nextInt()
        }
    }
}
