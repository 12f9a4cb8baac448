package app.codec

import java.io.OutputStream

/** The stream CameraCoroutine case 2 writes one byte (its label) to. */
class AmfCodec(val output: OutputStream)
