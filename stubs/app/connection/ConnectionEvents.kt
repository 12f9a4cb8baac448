// Stand-in for camera-pipe's camera connection events.
package app.connection

import app.device.DeviceError

class ConnectionOpened(@JvmField val connection: Any?)

class ConnectionClosing

class ConnectionClosed(@JvmField val error: DeviceError?)
