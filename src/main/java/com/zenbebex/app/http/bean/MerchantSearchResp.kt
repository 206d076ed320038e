/*
 * Models a merchant search response as a nullable list of rows that Android can pass between
 * components in a Parcel. CREATOR rebuilds each row with the Parcel constructor, which must read
 * the fields in the same order that writeToParcel writes them.
 */
package com.zenbebex.app.http.bean

import android.os.Parcel
import android.os.Parcelable

class MerchantSearchResp {
    var rows: List<RowsBean>? = null

    class RowsBean() : Parcelable {
        var phone: String? = null
        var lxr: String? = null
        var name: String? = null
        var dept_id = 0
        var addr: String? = null
        var type: String? = null
        /**
         * A Parcel stores no field names, so a new field needs a read here and a write in
         * writeToParcel at the same position.
         */
        constructor(parcel: Parcel) : this() {
            phone = parcel.readString()
            lxr = parcel.readString()
            name = parcel.readString()
            dept_id = parcel.readInt()
            addr = parcel.readString()
            type = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(phone)
            parcel.writeString(lxr)
            parcel.writeString(name)
            parcel.writeInt(dept_id)
            parcel.writeString(addr)
            parcel.writeString(type)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RowsBean> {
            override fun createFromParcel(parcel: Parcel): RowsBean {
                return RowsBean(parcel)
            }

            override fun newArray(size: Int): Array<RowsBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
