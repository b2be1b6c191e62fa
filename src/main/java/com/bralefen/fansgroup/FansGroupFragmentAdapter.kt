/*
 * Feeds a ViewPager the pages of an anchor's fans group from a list that setFragments can swap
 * whole. It routes VIP-seat and VIP-name changes to the VIP page when the list holds one. Each
 * title comes from the page's type, and a page of any other type gets an empty title.
 */
package com.bralefen.fansgroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.bralefen.base.BaseFragment
import com.bralefen.fansgroup.member.MemberFragment
import com.bralefen.fansgroup.target.FansGroupTargetFragment
import com.bralefen.fansgroup.vips.FansGroupVipFragment
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.fansgroup.vips.name.ModifyVipNameResult

/**
 * The pages of an anchor's fans group; a seat change reaches the VIP page among them.
 */
class FansGroupFragmentAdapter(private var fragments: List<BaseFragment>, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    fun setFragments(fragments: List<BaseFragment>) {
        this.fragments = fragments
        notifyDataSetChanged()
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * A page still in the list keeps its place; one dropped by setFragments answers POSITION_NONE,
     * so notifyDataSetChanged makes the pager remove it instead of keeping a stale page.
     */
    override fun getItemPosition(item: Any): Int = if (fragments.contains(item)) PagerAdapter.POSITION_UNCHANGED else PagerAdapter.POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence = when (fragments[position]) {
        is FansGroupTargetFragment -> "团目标"
        is MemberFragment -> "成员"
        is FansGroupVipFragment -> "VIP席位"
        else -> ""
    }

    /**
     * The first VIP page in the list, or null, in which case each update call does nothing.
     */
    private fun vipPage() = fragments.firstOrNull { it is FansGroupVipFragment } as? FansGroupVipFragment

    fun updateVipMember(position: Int, member: FansGroupVipMember) {
        vipPage()?.updateSeat(position, member)
    }

    fun updateNoMember(position: Int, noVipMember: NoMemberPlaceHolder) {
        vipPage()?.updateSeat(position, noVipMember)
    }

    fun updateVipName(result: ModifyVipNameResult) {
        vipPage()?.updateName(result.position, result.name)
    }
}
