// Stand-in for androidx.datastore's DataStore over a file: reads the file, serialises the init work
// under its coordinator's lock and caches the last state read.
package app.store

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File

class Store(@JvmField val file: File) {
    class Coordinator {
        private val mutex = Mutex()

        suspend fun lock(block: suspend () -> Any?): Any? = mutex.withLock { block() }
    }

    class Cache {
        @Volatile
        @JvmField
        var state: StoreState? = null

        fun update(state: StoreState) {
            this.state = state
        }
    }

    private val coordinator = Coordinator()

    @JvmField
    val cache = Cache()

    fun coordinator() = coordinator

    companion object {
        @JvmStatic
        suspend fun readData(store: Store, locked: Boolean): Any =
            StoreState(if (store.file.exists()) store.file.readBytes() else ByteArray(0))
    }
}
