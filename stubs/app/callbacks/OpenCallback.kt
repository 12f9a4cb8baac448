// Stand-in for camera-pipe's open callback lambda; kind picks the lambda.
package app.callbacks

class OpenCallback(@JvmField val kind: Int)
