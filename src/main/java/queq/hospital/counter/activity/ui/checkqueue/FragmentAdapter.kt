/*
 * Backs a ViewPager with two parallel lists. addFragment appends a page and its title together, so
 * index n matches in both, and getItem, getCount and getPageTitle read them by position.
 */
package queq.hospital.counter.activity.ui.checkqueue

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentAdapter(fragment: FragmentManager) : FragmentPagerAdapter(fragment) {
    var mFragmentTitleList :ArrayList<String> = ArrayList()
    var  mFragmentList : ArrayList<Fragment> = ArrayList()
    override fun getItem(position: Int): Fragment = mFragmentList[position]
    override fun getCount(): Int = mFragmentList.size
    override fun getPageTitle(position: Int): CharSequence =  mFragmentTitleList[position]

    fun addFragment(fragment: Fragment,title : String){
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }
}
