// Stand-in for camera-pipe's capture-session controller state.
package app.connection

enum class ControllerState { IDLE, ACTIVE, CLOSING, CLOSED }
