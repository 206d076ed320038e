/*
 * Binds each row of a WasherResp into a list item showing image, name, address and distance.
 * Tapping an item's navigation text opens AMap driving route planning from the current location to
 * that washer. The data is fixed at construction, while location is assigned from outside and read
 * only when a tap happens. The adapter passes itself as the navigation callback, and every
 * callback body is empty or returns null, so navigation events are ignored.
 */
package com.zenbebex.app.mvp.home

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviTheme
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapNaviLocation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.WasherResp
import com.zenbebex.app.util.MyApplication

import java.text.DecimalFormat

class WasherListRecyclerAdapter(private val dataList: WasherResp) :
        RecyclerView.Adapter<WasherListRecyclerAdapter.ViewHolder>(), INaviInfoCallback {
    /**
     * A null value at tap time shows a GPS-related toast instead of starting navigation.
     */
    var location: AMapLocation? = null
    override fun onStopSpeaking() {
    }

    override fun onGetNavigationText(p0: String?) {
    }

    override fun onCalculateRouteFailure(p0: Int) {
    }

    override fun onReCalculateRoute(p0: Int) {
    }

    override fun onExitPage(p0: Int) {
    }

    override fun onArriveDestination(p0: Boolean) {
    }

    override fun onArrivedWayPoint(p0: Int) {
    }

    override fun onStrategyChanged(p0: Int) {
    }

    override fun onLocationChange(p0: AMapNaviLocation?) {
    }

    override fun onStartNavi(p0: Int) {
    }

    override fun onInitNaviFailure() {
    }

    override fun onCalculateRouteSuccess(p0: IntArray?) {
    }

    override fun getCustomNaviView(): View? = null

    override fun getCustomNaviBottomView(): View? = null


    /**
     * Looks up the five item views once per inflated item, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val washerImg: ImageView = itemView.findViewById(R.id.iv_wash_img)
        val washerName: TextView = itemView.findViewById(R.id.tv_wash_title)
        val washerAddress: TextView = itemView.findViewById(R.id.tv_wash_address)
        val washerDistance: TextView = itemView.findViewById(R.id.tv_wash_distance)
        val washerNavi: TextView = itemView.findViewById(R.id.tv_wash_navi)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_wash_recyclerview, parent, false)
        return ViewHolder(view)
    }

    /**
     * Null rows count as zero items, so an empty response renders an empty list.
     */
    override fun getItemCount() = dataList.rows?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null row at this position binds nothing. Glide shows the default header drawable while
        // the image loads.
        dataList.rows?.get(position)?.let { bean ->
            Glide.with(holder.itemView).load(bean.img)
                .apply(RequestOptions().placeholder(R.drawable.shop_header_default))
                .into(holder.washerImg)
            holder.washerName.text = bean.deptname
            holder.washerAddress.text = bean.deptadd

            // dis is treated as metres. Values above 10000 show a fixed label. Otherwise it is
            // divided by 1000 and formatted to two decimals, so 1500 gives "1.50km" and exactly
            // 10000 gives "10.00km".
            holder.washerDistance.text = when {
                bean.dis!! > 10000 -> "大于10km"
                else -> "${DecimalFormat("0.00").format(bean.dis!!.toDouble() / 1000)}km"
            }

            // The lambda reads location when tapped, not when bound, so a location assigned later
            // takes effect without rebinding.
            holder.washerNavi.setOnClickListener {
                location?.let { current ->
                    val lat = bean.lat
                    val lon = bean.lon
                    if (lat != null && lon != null) {
                        // The start point is the current position and the end point is the washer.
                        // There are no waypoints (null) and the mode is driving. The application
                        // instance serves as context, and this adapter is the callback.
                        AmapNaviPage.getInstance().showRouteActivity(
                            MyApplication.instance, AmapNaviParams(
                                Poi("当前位置", LatLng(current.latitude, current.longitude), ""),
                                null, Poi(bean.deptname, LatLng(lat, lon), ""), AmapNaviType.DRIVER
                            ).setTheme(AmapNaviTheme.WHITE)
                                .apply { setUseInnerVoice(true) }, this
                        )
                    } else {
                        // Shown when the washer row lacks latitude or longitude, since no
                        // destination point can be built.
                        Toast.makeText(holder.itemView.context, "未获取洗车机经纬度信息", Toast.LENGTH_LONG).show()
                    }
                } ?: kotlin.run {
                    Toast.makeText(holder.itemView.context, "当前位置获取失败，请检查是否打开GPS", Toast.LENGTH_LONG).show()
                }

            }
        }
    }
}
