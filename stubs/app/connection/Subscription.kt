// Stand-in for camera-pipe's subscription to a camera's connection updates.
package app.connection

import kotlinx.coroutines.flow.Flow

class Subscription(@JvmField val updates: Flow<Any?>)
