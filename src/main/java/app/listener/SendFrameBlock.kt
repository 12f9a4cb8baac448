/*
 * Suspending callback that takes one FlvPacket, as AudioSender calls it once per frame.
 */
package app.listener

import rtmp.FlvPacket

typealias SendFrameBlock = suspend (FlvPacket) -> Unit
