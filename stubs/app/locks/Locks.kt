// Hand-on to kotlinx-coroutines' Mutex under the names TlsContinuation uses.
package app.locks

import kotlinx.coroutines.sync.Mutex

typealias SimpleLock = Mutex

object LockHandle {
    @JvmStatic
    fun unlock(lock: Mutex) = lock.unlock()
}
