/*
 * Holds a total and a nullable list of rows. Each row is Parcelable, so it can be written to and
 * rebuilt from a Parcel. A row rebuilt this way goes through the no-argument constructor, and the
 * Parcel constructor then overwrites every field.
 */
package com.zenbebex.app.http.bean

import android.os.Parcel
import android.os.Parcelable

class ServiceProviderListBean {
    var total = 0
    var rows: List<RowsBean>? = null

    class RowsBean() : Parcelable {
        var id = 0
        var name: String? = null
        var phone: String? = null
        var lat = 0.0
        var lon = 0.0
        var addr: String? = null
        var dis = 0.0
        var licenseTimes: String? = null
        var ico: String? = null

        /**
         * Reads fields in exactly the order writeToParcel writes them. Any field added later must
         * go at the same position in both methods, or the values come back shifted.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            name = parcel.readString()
            phone = parcel.readString()
            lat = parcel.readDouble()
            lon = parcel.readDouble()
            addr = parcel.readString()
            dis = parcel.readDouble()
            licenseTimes = parcel.readString()
            ico = parcel.readString()
        }

        /**
         * flags is not used.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(name)
            parcel.writeString(phone)
            parcel.writeDouble(lat)
            parcel.writeDouble(lon)
            parcel.writeString(addr)
            parcel.writeDouble(dis)
            parcel.writeString(licenseTimes)
            parcel.writeString(ico)
        }

        /**
         * Returning 0 means no special objects such as file descriptors are in the parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
         * reading looks up.
         */
        companion object CREATOR : Parcelable.Creator<RowsBean> {
            override fun createFromParcel(parcel: Parcel): RowsBean {
                return RowsBean(parcel)
            }

            /**
             * Returns an array of the given size with every slot set to null.
             */
            override fun newArray(size: Int): Array<RowsBean?> {
                return arrayOfNulls(size)
            }
        }

    }

}
