// Stand-in for camera-pipe's request template: the CameraDevice template id.
package app.camera

class RequestTemplate(@JvmField val value: Int)
