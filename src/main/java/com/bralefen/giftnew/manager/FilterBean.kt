package com.bralefen.giftnew.manager

/**
 * The anchor's changes to the gift list: for each listed category, the gifts taken out (reduce) and
 * the gifts put in at a place (add, sort being the index; none or negative: at the end).
 */
class FilterBean {
    var list: ArrayList<Item>? = null

    class Item {
        var category: ArrayList<Type>? = null
    }

    class Type {
        var category_id: String? = null
        var reduce: ArrayList<Gift>? = null
        var add: ArrayList<Gift>? = null
    }

    class Gift {
        var giftid: String? = null
        var sort: Int? = null
    }
}
