// Stand-in for camera-pipe's lock owner: holds the Mutex that kind 8 blocks run under.
package app.sync

import kotlinx.coroutines.sync.Mutex

class LockHolder {
    @JvmField
    val lock: Any = Mutex()
}
