/*
 * Activity that shows the saved-card fragment in R.id.container, with a back button and an add
 * button that opens AddExpressCard. The fragment field is set on every creation: a new instance on
 * first launch, otherwise the instance looked up from the manager. setupViews runs after that.
 */
package product.clicklabs.jugnoo.expresspaymentgateway.activities

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import dropyn.mobile.app.R

import kotlinx.android.synthetic.main.view_express_card_activity.*

import product.clicklabs.jugnoo.MyApplication
import product.clicklabs.jugnoo.expresspaymentgateway.fragment.ViewExpressCardFragment
import product.clicklabs.jugnoo.utils.Fonts

class ViewExpressCard: AppCompatActivity() {

    /**
     * The delete adapter reaches this fragment's presenter through this field; after recreation it
     * is the fragment that the manager restored.
     */
    lateinit var fragment: ViewExpressCardFragment

    private fun setupViews() {
        textViewTitle.typeface = Fonts.getDefaultTypeface(this)

        imageViewBack.setOnClickListener {
            onBackPressed()
        }

        imageViewAddCard.setOnClickListener {
            val intent= Intent(this,AddExpressCard::class.java)
            // Starts AddExpressCard on top without finishing this activity.
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_express_card_activity)
        MyApplication.getInstance().setCurrentActivity(this)
        if (savedInstanceState == null) {
            fragment = ViewExpressCardFragment.newInstance()
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, fragment)
                    .commit()
        } else {
            // The cast throws if the container holds no ViewExpressCardFragment. The restored
            // instance is reused so that the field points at the fragment actually on screen.
            fragment = supportFragmentManager.findFragmentById(R.id.container) as ViewExpressCardFragment
        }
        setupViews()
    }

}
