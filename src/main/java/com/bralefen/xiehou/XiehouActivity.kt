/*
 * Shows the nearby people list under a top bar titled 邂逅, whose back button finishes the page.
 */
package com.bralefen.xiehou

import android.os.Bundle
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.lite.R
import com.bralefen.main.nearby.people.NearbyPeopleFragment
import com.bralefen.views.TopBarView

/** The chance-meeting page: the people near the viewer, to greet. */
class XiehouActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hd)
        val topBar = findViewById<TopBarView>(R.id.tw)
        topBar.titleView.text = "邂逅"
        topBar.backButton.setOnClickListener { finish() }
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, and adding again would stack a second one in tu.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.tu, NearbyPeopleFragment.newInstance()).commit()
        }
    }
}
