// Stand-in for camera-pipe's unopened camera state, the one a camera starts in.
package app.connection

class x1_2 : m1_2()
