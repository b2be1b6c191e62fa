package com.bralefen.home.classify

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean

/** A category page of the home page, whose sub-category (a tag of the category) can be picked. */
class ExploreClassifyFeedFragment : com.bralefen.main.exploretag.classify.ExploreClassifyFeedFragment() {
    fun selectSubCategory(subCategory: String) {
        arguments?.getParcelable<TitleCategoryBean>("category")?.rank_name = subCategory
        refresh(true)
    }

    companion object {
        /** The home page's category pages hold no strip of their own that scrolls sideways. */
        @JvmStatic
        fun horizontalScrollChecker(): () -> Boolean = { false }
    }
}
