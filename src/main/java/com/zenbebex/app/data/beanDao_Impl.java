/*
 * Implements beanDao while holding only the RoomDatabase passed to its constructor.
 */
package com.zenbebex.app.data;

import android.arch.persistence.room.RoomDatabase;

public class beanDao_Impl implements beanDao {
    private final RoomDatabase __db;

    public beanDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

}
