/*
 * Two socket modes: unicast and broadcast.
 */
package app.transport

enum class SocketType {
    UNICAST,
    BROADCAST,
}
