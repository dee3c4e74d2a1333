/*
 * Activity that hosts one AddExpressCardFragment in R.id.container, with a title and a back button
 * that passes the press to the fragment. The fragment is added only on first creation. After
 * recreation the fragment manager restores it, so the back handler looks it up in the container
 * and falls back to the field only when nothing is there.
 */
package product.clicklabs.jugnoo.expresspaymentgateway.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import dropyn.mobile.app.R

import kotlinx.android.synthetic.main.add_express_card_activity.*

import product.clicklabs.jugnoo.MyApplication
import product.clicklabs.jugnoo.expresspaymentgateway.fragment.AddExpressCardFragment
import product.clicklabs.jugnoo.utils.Fonts

class AddExpressCard:AppCompatActivity() {
    val fragment = AddExpressCardFragment.newInstance()

    private fun setupViews() {
        textViewTitle.typeface = Fonts.getDefaultTypeface(this)

        imageViewBack.setOnClickListener {
            // Back is ignored until the fragment is attached; after recreation the restored
            // fragment in the container is used.
            val current = supportFragmentManager.findFragmentById(R.id.container) as? AddExpressCardFragment ?: fragment
            if (current.isAdded) {
                current.onBackPressed()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_express_card_activity)
        MyApplication.getInstance().setCurrentActivity(this)
        // Adding again on recreation would put a second fragment on top of the one the manager
        // restored.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, fragment)
                    .commit()
        }
        setupViews()

    }
    }
