// Hand-on to kotlinx-io's Buffer, the byte buffer of the TLS records and the UDP datagrams.
package app.io

typealias PacketBuffer = kotlinx.io.Buffer

typealias IoBuffer = PacketBuffer
