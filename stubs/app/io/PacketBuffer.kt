// Hand-on to kotlinx-io's Buffer, the byte buffer of the TLS records.
package app.io

typealias PacketBuffer = kotlinx.io.Buffer
