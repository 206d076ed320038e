package com.zenbebex.app.http.bean

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "HomeBean")
class bean {

    /**
     * The column is named id; Room fills it on insert while the value is 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var BannerId: Int = 0
}
