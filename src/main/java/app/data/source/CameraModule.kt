/*
 * Declares a bodiless class constructed from a single Repository.
 */
package app.data.source

import app.data.source.remote.Repository

class CameraModule(cameraRepositor: Repository)
