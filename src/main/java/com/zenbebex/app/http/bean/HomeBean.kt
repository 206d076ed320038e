/*
 * Holds three nullable lists of ArticlesBean, BancensBean and PlatsBean entries; each PlatsBean
 * nests its own list of DetailsBean items, which carry a plat_id field.
 */
package com.zenbebex.app.http.bean

class HomeBean {
    var articles: List<ArticlesBean>? = null
    var bancens: List<BancensBean>? = null
    var plats: List<PlatsBean>? = null

    class ArticlesBean {
        var id: Int = 0
        var intr: String? = null
        var no: String? = null
        var title: String? = null
    }

    class BancensBean {
        var image: String? = null
        /**
         * ord defaults to 0, so entries that never set it all share the same order value.
         */
        var ord: Int = 0
        var url: String? = null
    }

    class PlatsBean {
        var csss: Int = 0
        var id: Int = 0
        var name: String? = null
        var details: List<DetailsBean>? = null

        class DetailsBean {
            var id: Int = 0
            var image: String? = null
            var ord: Int = 0
            var plat_id: Int = 0
            var stitle: String? = null
            var title: String? = null
            var url: String? = null
        }
    }
}
