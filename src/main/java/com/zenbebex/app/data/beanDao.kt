package com.zenbebex.app.data

import android.arch.persistence.room.Dao

/**
 * Room DAO of the bean entity (table "HomeBean"); beanDao_Impl is its generated implementation.
 */
@Dao
interface beanDao
