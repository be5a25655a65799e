package app.random

import java.util.Random

class ThreadLocalRandomProvider : RandomProvider() {

    private val implStorage = ImplStorage()

    override fun getRandom(): Random {
        // Nothing is cached here; every call returns whatever implStorage.get() yields.
        return implStorage.get()
    }
}
