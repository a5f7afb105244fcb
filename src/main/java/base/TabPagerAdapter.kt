/*
 * Keeps fragment and title pairs in the order they were added and serves them to a view pager by
 * position. Because getItemPosition always returns POSITION_NONE, each data-set change makes the
 * pager drop and rebuild every page.
 */
package base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

/**
 * A null manager throws here.
 */
class TabPagerAdapter(manager: FragmentManager?) : FragmentPagerAdapter(manager!!) {
    val fragments: MutableList<TabEntry> = ArrayList()
    override fun getItem(position: Int): Fragment {
        return fragments[position].fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].title
    }

    fun addFragment(fragment: BaseFragment<*>, title: String?) {
        val tabEntry = TabEntry(fragment, title)
        fragments.add(tabEntry)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }


    inner class TabEntry(fragment: BaseFragment<*>, val title: String?) {
        val fragment: Fragment = fragment

    }
}
