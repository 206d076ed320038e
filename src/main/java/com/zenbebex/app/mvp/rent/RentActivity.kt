/*
 * Hosts the rent flow. onCreate shows a RentFragment bound to a RentPresenter, then starts the
 * location-permission check. The outcome returns through onRequestPermissionsResult and the
 * dispatcher extensions into checkPermissions, onPermissionDenied or onPermissionNeverAskAgain.
 * When permission is granted, checkPermissions asks for one AMap location fix and posts a
 * successful result to EventBus as a sticky event, so subscribers that register later still get
 * it. The fragment reaches switchFragment through the hook set here.
 */
package com.zenbebex.app.mvp.rent

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.zenbebex.app.R
import com.zenbebex.app.mvp.CommonInterface
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.showFragment2
import com.zenbebex.app.util.restoredFragment
import org.greenrobot.eventbus.EventBus
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class RentActivity : AppCompatActivity(), CommonInterface.fragmentHook {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rent)
        // Fragments restored with the activity (e.g. after a rotation) are reused, so they get their
        // presenters (the car list when it was open).
        val fragment = (restoredFragment<RentFragment>() ?: RentFragment()).apply { hook = this@RentActivity }
        // The activity does not keep the presenter it builds around the fragment. A restored car
        // list gets a presenter only if that fragment exists.
        RentPresenter(fragment)
        restoredFragment<CarListFragment>()?.let { CarListPresenter(it) }
        showFragment(R.id.fl_rent_container, fragment)
        // Runs on every onCreate, including after a rotation; when both permissions are already
        // held, it goes straight to checkPermissions.
        checkPermissionsWithPermissionCheck() // 检查权限
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
    fun checkPermissions() {
        val mLocationListener =
            AMapLocationListener { aMapLocation ->
                if (aMapLocation != null && aMapLocation.errorCode == 0) {
                    // The old sticky location is dropped first, so late subscribers see this fix
                    // and not an earlier one.
                    EventBus.getDefault().removeStickyEvent(AMapLocation::class.java)
                    EventBus.getDefault().postSticky(aMapLocation) //  获取一次定位结果

                }
            }
        val mLocationClient =
            AMapLocationClient(applicationContext)
        mLocationClient.setLocationListener(mLocationListener)
        val mOption = AMapLocationClientOption()
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        mOption.isOnceLocation = true //设置是否单次定位
        mOption.isOnceLocationLatest =
            true //设置是否等待wifi刷新
        mOption.isNeedAddress = true //设置是否返回逆地理地址信息
        mLocationClient.setLocationOption(mOption)
        mLocationClient.stopLocation()
        mLocationClient.startLocation()
    }

    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
    fun showRationaleForPermission(request: PermissionRequest) {
        showRationaleDialog("租车服务需要获取位置的权限，以便提供更好的服务", request)
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
    fun onPermissionDenied() {
        // Refusing, in either the system dialog or the rationale dialog, closes the rent screen.
        finish()
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
    fun onPermissionNeverAskAgain() {
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated method
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The dialog can't be dismissed, so the user must choose: the positive button re-requests
     * through request.proceed, and the negative one calls request.cancel, which ends in
     * onPermissionDenied.
     */
    private fun showRationaleDialog(message: String, request: PermissionRequest) {
        AlertDialog.Builder(this)
            .setPositiveButton("允许") { _, _ -> request.proceed() }
            .setNegativeButton("拒绝") { _, _ -> request.cancel() }
            .setCancelable(false)
            .setMessage(message)
            .show()
    }

    override fun switchFragment() {
        // Each call makes a new CarListFragment and presenter. Its arguments come from the
        // intent's "bundle" extra, which is null if the extra is absent.
        showFragment2(R.id.fl_rent_container, CarListFragment().apply{
            arguments = intent.getBundleExtra("bundle")
            CarListPresenter(this)
        })
    }
}
