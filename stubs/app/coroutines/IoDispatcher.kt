// Stand-in for kotlinx-coroutines' Dispatchers.IO under a renamed top-level value.
package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

val IoDispatcher: CoroutineDispatcher = Dispatchers.IO
