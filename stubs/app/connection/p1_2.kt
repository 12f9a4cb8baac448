// Stand-in for camera-pipe's opened camera state.
package app.connection

class p1_2 : m1_2()
