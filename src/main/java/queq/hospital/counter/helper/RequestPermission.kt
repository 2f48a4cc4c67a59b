/*
 * Checks runtime permissions for location, storage and camera on behalf of an activity and reports
 * the outcome through one listener per permission group. Each check stores its listener first. It
 * then calls success at once when the permission is already held or the device is below API 23,
 * and otherwise asks the system using a distinct request code. The host activity must forward its
 * own onRequestPermissionsResult here, where the request code is mapped back to the stored
 * listener. Each check must run before its result arrives, because the listeners are read with !!.
 */
package queq.hospital.counter.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat

class RequestPermission(val activity: Activity) {

    /**
     * Kept between the check and the later result callback, and each new check replaces the
     * previous listener of its group.
     */
    private var locationListener: PermissionLocationListener? = null
    private var storageListener: PermissionStorageListener? = null
    private var cameraListener: PermissionCameraListener? = null

    fun checkPermissionLocation(locationListener: PermissionLocationListener) {
        this.locationListener = locationListener
        if (Build.VERSION.SDK_INT >= 23) {
            // A request is made only when neither location permission is granted, so holding just
            // coarse or just fine counts as success.
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionLocation()
            } else {
                this.locationListener!!.onPermissionLocationSuccess()
            }
        } else {
            this.locationListener!!.onPermissionLocationSuccess()
        }
    }
    fun checkPermissionStorage(storageListener: PermissionStorageListener) {
        this.storageListener = storageListener
        if (Build.VERSION.SDK_INT >= 23) {
            // Follows the same rule as location: holding either storage permission counts as
            // success. The request that follows asks only for write access.
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionStorage()
            } else {
                this.storageListener!!.onPermissionStorageSuccess()
            }
        }
        else {
            this.storageListener!!.onPermissionStorageSuccess()
        }
    }

    fun checkPermissionCamera(cameraListener: PermissionCameraListener) {
        this.cameraListener = cameraListener
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionCamera()
            } else {
                this.cameraListener!!.onPermissionCameraSuccess()
            }
        }
        else {
            this.cameraListener!!.onPermissionCameraSuccess()
        }
    }

    private fun requestPermissionLocation() {
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                REQUESTCODE_PERMISSION_LOCATION
            )
        } else {
            this.locationListener!!.onPermissionLocationSuccess()
        }
    }
    private fun requestPermissionStorage() {
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                REQUESTCODE_PERMISSION_STORAGE
            )
        } else {
            this.storageListener!!.onPermissionStorageSuccess()
        }
    }

    private fun requestPermissionCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.CAMERA
                ),
                REQUESTCODE_PERMISSION_CAMERA
            )
        } else {
            this.storageListener!!.onPermissionStorageSuccess()
        }
    }


    /**
     * Must be called from the host activity's onRequestPermissionsResult with the same arguments.
     * Request codes other than the three constants are ignored.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty grantResults array, as when the request is interrupted, makes grantResults[0]
        // throw. The catch swallows the exception, so neither success nor error is reported.
        try {
            if (requestCode == REQUESTCODE_PERMISSION_LOCATION) {
                // Either location result being granted counts as success, matching the upfront
                // check.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || grantResults.contains(PackageManager.PERMISSION_GRANTED)
                ) {
                    this.locationListener!!.onPermissionLocationSuccess()
                } else {
                    this.locationListener!!.onPermissionLocationError()
                }
            } else if (requestCode == REQUESTCODE_PERMISSION_STORAGE) {
                // Only the first result is read, and that is the write permission because the
                // request asks for it alone.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.storageListener!!.onPermissionStorageSuccess()
                } else {
                    this.storageListener!!.onPermissionStorageError()
                }
            } else if (requestCode == REQUESTCODE_PERMISSION_CAMERA) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.cameraListener!!.onPermissionCameraSuccess()
                } else {
                    this.cameraListener!!.onPermissionCameraError()
                }
            }
        } catch (ex: IndexOutOfBoundsException) {
            ex.printStackTrace()
        }
    }

    interface PermissionLocationListener {
        fun onPermissionLocationSuccess()
        fun onPermissionLocationError()
    }
    interface PermissionStorageListener {
        fun onPermissionStorageSuccess()
        fun onPermissionStorageError()
    }
    interface PermissionCameraListener {
        fun onPermissionCameraSuccess()
        fun onPermissionCameraError()
    }

    /**
     * Distinct codes let onRequestPermissionsResult tell the three requests apart, and they must
     * not clash with any other request codes the host activity handles.
     */
    companion object {
        val REQUESTCODE_PERMISSION_LOCATION = 4000
        val REQUESTCODE_PERMISSION_STORAGE = 4001
        val REQUESTCODE_PERMISSION_CAMERA = 4002
    }
}
