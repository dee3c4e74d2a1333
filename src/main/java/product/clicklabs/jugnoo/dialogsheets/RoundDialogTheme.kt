package product.clicklabs.jugnoo.dialogsheets

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dropyn.mobile.app.R

open class RoundDialogTheme(private val roundedTheme: Boolean = true) :
    BottomSheetDialogFragment() {

    /**
     * This is set in onCreateDialog. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog

    override fun getTheme(): Int {
        return if(roundedTheme)
            R.style.BottomSheetDialogTheme
        else
            R.style.BottomSheetDialogThemeTransparent
    }

    /**
     * Keeps the created dialog so subclasses can dismiss it directly.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        return bottomSheetDialog
    }

    /**
     * The bottom sheet dialog, or null while onCreateDialog has not made one (as when the
     * fragment is placed in a container instead of shown as a dialog).
     */
    fun getThemedDialog(): BottomSheetDialog? =
        if (this::bottomSheetDialog.isInitialized) bottomSheetDialog else null

}
