// Stand-in for camera-pipe's CameraState: the base of the camera states below.
package app.connection

abstract class m1_2
