// Stand-in for camera-pipe work run inside its own coroutine scope.
package f3

import kotlinx.coroutines.CoroutineScope

class a_2(@JvmField val a: suspend (CoroutineScope) -> Unit)
