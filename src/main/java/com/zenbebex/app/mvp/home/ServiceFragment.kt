/*
 * Shows nearby service providers both as map markers and as a slide-up list, using AMap for the
 * map and for positioning. onCreateView creates the MapView, and init registers this fragment as
 * the map's location source and as its marker, info-window and click handler. When the map
 * activates location, activate starts an AMapLocationClient. The first good fix stores the start
 * position, starts the presenter and labels the city. The presenter then delivers providers
 * through showServiceProvider, and each marker carries its row, which the info window and
 * ShopActivity later read. Calling a shop goes through the generated permission check before
 * realCall.
 */
package com.zenbebex.app.mvp.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.zenbebex.app.mvp.CommonInterface
import com.zenbebex.app.mvp.shop.ShopActivity
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.NewCity

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

import timber.log.Timber

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

@RuntimePermissions
class ServiceFragment : Fragment(),HomeContract.ServiceView, LocationSource,
        AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, AMap.OnMapClickListener {

    /**
     * Must be created in onCreateView before any lifecycle call reaches it; the later lifecycle
     * methods forward to it.
     */
    lateinit var mapView: MapView
    private var aMap: AMap? = null
    override lateinit var presenter: HomeContract.SPresenter
    /**
     * The map supplies it in activate and deactivate clears it. A fix is handled only while it is
     * set.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null
    //声明AMapLocationClient类对象
    private var mlocationClient: AMapLocationClient? = null
    //声明AMapLocationClientOption对象
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * Set from the first good fix and passed to ShopActivity as "location". It is null until then.
     */
    override var startLatlon: LatLng?=null
    /**
     * Position of the marker whose info window was built most recently.
     */
    private var endLatlon: LatLng?=null

    /**
     * Markers currently on the map, in the same order as the rows they were built from.
     */
    var markerlist: ArrayList<Marker>?=null

    private var amapLocation: AMapLocation?=null
    /**
     * True until a fix is handled; activate sets it back to true.
     */
    private var firstFix=true
    /**
     * ARGB colors for the border and fill of the accuracy circle around the location dot.
     */
    private val STROKE_COLOR = Color.argb(180, 3, 145, 255)
    private val FILL_COLOR = Color.argb(10, 0, 0, 180)

    var hook: CommonInterface.fragmentHookWithData? = null

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    override fun finish() {

    }

    fun setListener(listener: CommonInterface.fragmentHookWithData) {
        hook = listener
    }

    /**
     * Asks the host to show the list tab instead of the map.
     */
    override fun switch2List() {
        hook?.switchFragment(Bundle().apply { putInt("tab", HomePresenter.LIST) })
    }

    /**
     * The located city comes from the last handled fix and is null before there is one. A picked
     * city name replaces the city label. The view must still exist, or view!! throws.
     */
    override fun showCityPicker() {
        CityPicker.getInstance()
                .setFragmentManager(activity?.supportFragmentManager)
                .setLocatedCity(amapLocation?.city)
                .setOnPickListener(object : OnPickListener {
                    override fun onPick(position: Int, data: NewCity?) {
                        data?.city_name?.let {
                            view!!.findViewById<TextView>(R.id.tv_service_city).text = it
                        }
                    }

                    override fun onLocate() {
                        showMsg("定位失败，请手动选择城市")
                    }
                }).show()
    }

    /**
     * Tapping empty map closes every open info window.
     */
    override fun onMapClick(latLng: LatLng?) {
        markerlist?.let {
            for (mark in it) {
                mark.hideInfoWindow()
            }
        }
    }

    /**
     * The list panel and the shop-count label replace each other.
     */
    override fun showShopList() {
        view!!.findViewById<LinearLayout>(R.id.ll_service_list).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_service_shop).visibility = View.GONE
    }

    override fun hideShopList() {
        view!!.findViewById<LinearLayout>(R.id.ll_service_list).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.tv_service_shop).visibility = View.VISIBLE
    }

    /**
     * The view is rebuilt on every call. The marker's object must be the RowsBean attached in
     * addMarkersToMap, or the cast throws. The raw phone value is also kept as the phone view's
     * tag.
     */
    override fun getInfoContents(marker: Marker): View {
        Timber.i("getInfoContents")
        val infoContents= layoutInflater.inflate(R.layout.view_service_provider,null)
        val tv_shop_name = infoContents.findViewById<TextView>(R.id.view_service_mark_title)
        val tv_shop_address = infoContents.findViewById<TextView>(R.id.view_service_mark_address)
        val tv_shop_business_hours = infoContents.findViewById<TextView>(R.id.view_service_mark_business_hours)
        val tv_shop_phone = infoContents.findViewById<TextView>(R.id.view_service_mark_contact_way)
        endLatlon = marker.options.position
        val shop = marker.`object` as ServiceProviderListBean.RowsBean
        tv_shop_name.text = shop.name
        tv_shop_address.text = shop.addr
        tv_shop_business_hours.text = "营业时间："+ shop.licenseTimes
        tv_shop_phone.text = shop.phone.toString()
        tv_shop_phone.tag = shop.phone
        return infoContents
    }

    /**
     * Returning null lets AMap draw its default frame around the view from getInfoContents.
     */
    override fun getInfoWindow(marker: Marker?): View? {
        return null
    }

    /**
     * Opens ShopActivity with the shop row as "data" and startLatlon, which may be null, as
     * "location".
     */
    override fun onInfoWindowClick(marker: Marker?) {
        val shop = marker?.`object` as ServiceProviderListBean.RowsBean
        val bundle =Bundle()
        bundle.putParcelable("data",shop)
        bundle.putParcelable("location",startLatlon)
        startActivity(ShopActivity::class.java,bundle)

    }

    /**
     * Returning true marks the click as handled, so the map's default marker handling is skipped.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        marker?.showInfoWindow()
        return true
    }

    override fun showServiceProvider(data: ServiceProviderListBean) {
        addMarkersToMap(data)
    }

    override fun onMapLoaded() {

    }

    override fun onLocationChanged(location: AMapLocation?) {
        Timber.i("onLocationChanged")
        // Only the first successful fix is handled (error code 0 means success) while firstFix is
        // true. The presenter starts, the camera zooms and the city label is set once per
        // activate() call; later fixes are ignored.
        if (mListener != null && location!= null && location.errorCode == 0&& firstFix) {
            amapLocation = location
            startLatlon = LatLng(amapLocation!!.latitude,amapLocation!!.longitude)
            presenter.start()
            mListener!!.onLocationChanged(location)// 显示系统小蓝点
            aMap?.moveCamera(CameraUpdateFactory.zoomTo(12f))
            firstFix=false
            // The city name is cut at the first occurrence of that character; a name without it is
            // kept whole.
            view!!.findViewById<TextView>(R.id.tv_service_city).text = amapLocation!!.city.substringBefore("市")
        }
    }

    /**
     * Stops and destroys the client, then nulls it so the next activate builds a new one.
     */
    override fun deactivate() {
        Timber.i("deactivate")
        mListener = null
        if (mlocationClient != null) {
            mlocationClient!!.stopLocation()
            mlocationClient!!.onDestroy()
        }
        mlocationClient = null
    }

    /**
     * Creates and starts a client only when none exists. Resetting firstFix lets the next fix be
     * handled again after a deactivate.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        Timber.i("activate")
        mListener = listener
        firstFix=true
        if (mlocationClient == null) {
            mlocationClient = AMapLocationClient(context)
            mLocationOption = AMapLocationClientOption()
            //设置定位监听
            mlocationClient?.setLocationListener(this)
            //设置为高精度定位模式
            mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置定位参数
            mlocationClient?.setLocationOption(mLocationOption)
            mlocationClient?.startLocation()
        }

    }

    /**
     * MapView.onCreate has to run before init reads mapView.map.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_service, container, false)

        mapView = view.findViewById(R.id.mapView_service_map)
        mapView.onCreate(savedInstanceState);
        init()
        return view
    }

    /**
     * The presenter handles these four clicks, so it must be set before this runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.tv_service_list).setOnClickListener(presenter)
        this.view!!.findViewById<TextView>(R.id.tv_service_shop).setOnClickListener(presenter)
        this.view!!.findViewById<ImageView>(R.id.iv_service_list_shrink).setOnClickListener(presenter)
        this.view!!.findViewById<TextView>(R.id.tv_service_city).setOnClickListener(presenter)

    }

    /**
     * MapView needs resume, pause, save and destroy forwarded from the host fragment.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }


    /**
     * Runs only once, guarded by aMap being null. Enabling the location layer makes the map call
     * activate with its listener, and that starts positioning.
     */
    private fun init() {
        if (aMap == null) {
            aMap = mapView.map
            aMap?.setOnMapClickListener(this)
            aMap?.setLocationSource(this)// 设置定位监听
            aMap?.setOnMapLoadedListener(this)// 设置amap加载成功事件监听器
            aMap?.setOnMarkerClickListener(this)
            aMap?.setOnInfoWindowClickListener(this)
            aMap?.setInfoWindowAdapter(this)// 设置自定义InfoWindow样式
            val uiSettings: UiSettings?  = aMap?.uiSettings// 设置定位按钮
            uiSettings?.isMyLocationButtonEnabled = true
            uiSettings?.zoomPosition=1
            aMap?.isMyLocationEnabled = true// 显示定位层并可触发定位
            // 自定义系统定位蓝点
            val myLocationStyle = MyLocationStyle()
            // 自定义定位蓝点图标
            myLocationStyle.myLocationIcon(
                    BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
            // 自定义精度范围的圆形边框颜色
            myLocationStyle.strokeColor(STROKE_COLOR)
            //自定义精度范围的圆形边框宽度
            myLocationStyle.strokeWidth(5f)
            // 设置圆形的填充颜色
            myLocationStyle.radiusFillColor(FILL_COLOR)
            // 将自定义的 myLocationStyle 对象添加到地图上
            aMap?.setMyLocationStyle(myLocationStyle)
        }
    }

    /**
     * Old markers are removed before new ones are added. If rows is null, nothing is added and the
     * list and count stay as they were.
     */
    private fun addMarkersToMap(data: ServiceProviderListBean) {

        markerlist?.let{
            for( m in it){
                m.remove()
            }
        }
        val markerOptions = ArrayList<MarkerOptions>()
            data.rows?.let {
                for (shop in it) {
                    // Each shop decodes its own copy of the marker bitmap.
                    markerOptions.add(MarkerOptions().position(
                            LatLng(shop.lat, shop.lon))
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                    resources, R.drawable.service_service_provider))))
                }
                // Passing false keeps the camera where it is instead of moving it to fit the
                // markers.
                markerlist = aMap?.addMarkers(markerOptions, false)

                markerlist?.let {
                    // Index i pairs marker i with rows[i], following the order the options were
                    // built in. For example, the third marker gets rows[2].
                    for(i in 0 until it.size){
                        val m=it[i]
                        m.`object`=data.rows!![i]
                    }
                }
                // The count comes from data.total, not from the number of rows.
                view!!.findViewById<TextView>(R.id.tv_service_shop).text="您附近有"+ data.total.toString()+ "家门店"
                view!!.findViewById<ListView>(R.id.lv_service_list).adapter= context?.let { ShopAdapter(it, data.rows!!) }
                // The presenter handles list item clicks.
                view!!.findViewById<ListView>(R.id.lv_service_list).onItemClickListener= presenter

            }
    }


    /**
     * Passes the result on to the generated two-argument handler, which either grants or drops the
     * pending call.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }


    /**
     * The bundle travels as a single extra named "bundle".
     */
    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(Intent(context, cls).putExtra("bundle", bundle))
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in. It is reached through
     * realCallWithPermissionCheck or a granted pending request.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun realCall(number:String){
        startActivity(Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:$number")))
    }
    /**
     * The permission dispatcher calls this when the system says a rationale should be shown.
     */
    @OnShowRationale(Manifest.permission.CALL_PHONE)
    fun showRationaleForPermission(request: PermissionRequest) {
        //例如 展示对话框
        showRationaleDialog("直接联系需要获取拨号权限", request)
    }

    /**
     * Allow requests the permission again and deny cancels. The dialog can't be dismissed any
     * other way. Without a context nothing is shown and the request stays pending.
     */
    private fun showRationaleDialog(message: String, request: PermissionRequest) {
        if(context!=null)
            AlertDialog.Builder(context!!)
                .setPositiveButton("允许") { _, _ -> request.proceed() }
                .setNegativeButton("拒绝") { _, _ -> request.cancel() }
                .setCancelable(false)
                .setMessage(message)
                .show()
    }
}
