// Stand-in for camera-pipe's camera connection status.
package app.device

enum class DeviceStatus { OPENING, OPEN, DISCONNECTED, ERROR, CLOSED }
