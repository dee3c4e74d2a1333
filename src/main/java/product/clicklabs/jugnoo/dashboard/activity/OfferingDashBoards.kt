/*
 * Hosts the offerings dashboard inside a navigation drawer, which the base activity's setupDrawer
 * wires up. The dashboard fragment is added to the container only on first creation. Its menu
 * button calls openDrawer here, and onResume closes the drawer again.
 */
package product.clicklabs.jugnoo.dashboard.activity

import android.os.Bundle
import androidx.core.view.GravityCompat
import dagger.android.AndroidInjection
import dropyn.mobile.app.R
import kotlinx.android.synthetic.main.offering_dash_boards_activity.*
import product.clicklabs.jugnoo.BaseAppCompatActivity
import product.clicklabs.jugnoo.dashboard.fragments.OfferingDashBoardsFragment

class OfferingDashBoards : BaseAppCompatActivity() {

    private var dashboardFragment = OfferingDashBoardsFragment.createInstance()

fun openDrawer(){
    drawerLayout!!.openDrawer(GravityCompat.START)
}
    fun closeDrawer(){
        drawerLayout!!.closeDrawer(GravityCompat.START)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.offering_dash_boards_activity)
        // Injection runs after setContentView, so drawerLayout and the container already exist
        // when setupDrawer and the fragment transaction use them.
        AndroidInjection.inject(this)
        setStatusBarColor(R.color.dark_blue_header, false)
        super.setupDrawer(this, drawerLayout!!)
        // After recreation the fragment manager restores the earlier fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState==null){
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.container, dashboardFragment)
            fragmentTransaction.commit()
        }
    }

    /**
     * The dashboard shows with its menu closed; the menu button opens it.
     */
    override fun onResume() {
        closeDrawer()
        super.onResume()
    }
}
