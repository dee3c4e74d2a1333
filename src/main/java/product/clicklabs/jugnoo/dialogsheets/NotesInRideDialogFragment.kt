/*
 * A bottom sheet for editing the note held in HomeActivity.couponCode. onViewCreated wires the
 * buttons after the layout is inflated, and requireView depends on that order. The text field is
 * filled from couponCode; submitting non-empty text writes it back and closes the sheet, while
 * cancelling closes it without saving.
 */
package product.clicklabs.jugnoo.dialogsheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import dropyn.mobile.app.R
import product.clicklabs.jugnoo.home.HomeActivity

class NotesInRideDialogFragment : RoundDialogTheme() {
    private lateinit var bottomsheetView:View


    private fun setupClickListeners(){
        if(requireActivity() is HomeActivity){
            // Prefilling happens only under HomeActivity; under another host the field starts
            // empty and submit does nothing.
            requireView().findViewById<EditText>(R.id.tvCloserNotes).setText((requireActivity() as HomeActivity).couponCode)
        }

        requireView().findViewById<Button>(R.id.btSubmitNotes).setOnClickListener {
            if(requireActivity() is HomeActivity){
                // Empty text leaves the sheet open and couponCode unchanged, so the note cannot be
                // cleared from here.
                if(requireView().findViewById<EditText>(R.id.tvCloserNotes).text.isNullOrEmpty()){
                    return@setOnClickListener
                }else{
                    (requireActivity() as HomeActivity).couponCode = requireView().findViewById<EditText>(R.id.tvCloserNotes).text.toString()
                    bottomSheetDialog.dismiss()
                }
            }
        }

        requireView().findViewById<Button>(R.id.btCancelNotes).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bottomsheetView = inflater.inflate(R.layout.closer_notes_bottomsheet_layout,container,false)
        return bottomsheetView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }


}
