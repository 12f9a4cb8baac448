/*
 * Each call wraps the stream in a fresh, unbuffered DataInputStream, so no bytes are held back
 * between calls.
 */
package streams

import java.io.DataInputStream
import java.io.InputStream

/** Big-endian; EOFException when the stream ends first. */
fun readUInt32(input: InputStream): Int = DataInputStream(input).readInt()

fun readUInt16(input: InputStream): Int = DataInputStream(input).readUnsignedShort()

fun readFully(input: InputStream, bytes: ByteArray) = DataInputStream(input).readFully(bytes)
