// Stand-in for camera-pipe's lazily made camera executor: a() makes it, e.a() tells whether it was made.
package app.camera2

class ExecutorHolder(factory: () -> Any) {
    private val executor = lazy(factory)

    @JvmField
    val e = Made()

    fun a(): Any? = executor.value

    inner class Made {
        fun a(): Boolean = executor.isInitialized()
    }
}
