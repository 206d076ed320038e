/*
 * Groups three callbacks that ask a host to switch fragments, differing in whether a Bundle and an
 * int tag are passed along.
 */
package com.zenbebex.app.mvp

import android.os.Bundle

/**
 * 公用的接口
 */


interface CommonInterface {

    // 需要传递一些数据
    interface fragmentHookWithData {

        fun switchFragment(bundle: Bundle?);
    }

    // 需要传递一些数据和标记
    interface fragmentHookWithDataAndTag {

        fun switchFragment(fragmentTag: Int, bundle: Bundle?);
    }

    // 不需要传递数据
    interface fragmentHook {

        fun switchFragment()
    }

}
