/*
 * Shows the sub fields of one template field as rows in a RecyclerView, all of one kind picked by
 * viewType: a plain label, a text entry, radio options or check boxes, where a checked option of
 * STRING or NUMBER input type shows an extra "others" text box. onCreateViewHolder inflates the
 * layout for that kind, and onBindViewHolder fills it from the SubFieldsList at that position.
 * User edits flow back in two ways. Text watchers and the radio listener write into the template
 * model reached through activity.getOrderTemplateFragment(), using the spinner's selected template
 * and fieldPosition. The checkbox listener writes into the subFields list given here. After a
 * check change, notifyDataSetChanged rebinds the rows, so each row's "others" box follows its
 * isChecked() state.
 */
package product.clicklabs.jugnoo.customviews.adapters;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;

import dropyn.mobile.app.R;

import java.util.ArrayList;

import product.clicklabs.jugnoo.customviews.adapters.enums.Inputtype;
import product.clicklabs.jugnoo.retrofit.model.FieldsList;
import product.clicklabs.jugnoo.retrofit.model.SubFieldsList;
import product.clicklabs.jugnoo.utils.InputFilterMinMax;

public class TemplateSubFieldsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SubFieldsList> subFields;
    /**
     * One row kind for the whole list. Values 0 to 3 pick a layout and holder class; any other
     * value makes getItemViewType return -1 and onCreateViewHolder return null.
     */
    private int viewType;
    public FreshActivity activity;
    int fieldPosition;

    /**
     * fieldPosition indexes getFieldsList() of the template selected in spSelectTemplate. The text
     * watchers and the radio listener use it to reach this field's sub fields through
     * activity.getOrderTemplateFragment().templates.
     */
    public TemplateSubFieldsAdapter(ArrayList<SubFieldsList> subFields, FreshActivity activity, int viewType, int fieldPosition) {
        this.subFields = subFields;
        this.activity = activity;
        this.viewType = viewType;
        this.fieldPosition = fieldPosition;
        // The list must not be null, because size() on a null reference throws here.
        this.subFields.size();
    }

    @Override
    public int getItemCount() {
        // One row per entry, null entries included; onBindViewHolder leaves those holders as they
        // were last bound.
        return subFields.size();
    }

    // 0 = text view, 1 = edit text, 2 = radio button, 3 = checkbox
    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so every row has the same type and the same holder class, and
        // the casts in onBindViewHolder depend on this.
        switch (viewType) {
            case 0: {
                return viewType;
            }
            case 1: {
                return viewType;
            }
            case 2: {
                return viewType;
            }
            case 3: {
                return viewType;
            }
            default: {
                return -1;
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listeners below capture this position and this holder, and each rebind replaces them
        // with fresh ones.
        final SubFieldsList subfield = subFields.get(position);

        if (subfield != null) {

            switch (viewType) {

                case 0: {
                    ((TextViewTypeViewHolder) holder).nameText.setText(subfield.getLabel());
                    break;
                }

                // Text entry row. The field is capped at 200 pixels tall and scrolls its own
                // content, so long answers do not grow the row. getValue() must not be null, since
                // isEmpty() is called on it.
                case 1: {

                    ((EditTextTypeViewHolder) holder).titleText.setText(subfield.getLabel());

                    ((EditTextTypeViewHolder) holder).editText.setScroller(new Scroller(activity));
                    ((EditTextTypeViewHolder) holder).editText.setMaxHeight(200);

                    ((EditTextTypeViewHolder) holder).editText.setScrollContainer(true);
                    ((EditTextTypeViewHolder) holder).editText.setVerticalScrollBarEnabled(true);

                    ((EditTextTypeViewHolder) holder).editText.setMovementMethod(new ScrollingMovementMethod());

                    ((EditTextTypeViewHolder) holder).editText.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // While the field has focus, the parent is asked not to intercept
                            // touches, so a vertical drag scrolls the text instead of the list.
                            // Returning false still lets the EditText handle the event itself.
                            if (((EditTextTypeViewHolder) holder).editText.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        // A scroll action hands interception back to the parent
                                        // and is consumed here.
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    ((EditTextTypeViewHolder) holder).editText.setHint(subfield.getHint());

                    ((EditTextTypeViewHolder) holder).editText.setText(!subfield.getValue().isEmpty() ? subfield.getValue() : "");

                    // Holders are recycled, so a row that was bound before as NUMBER still carries
                    // the number type. Restoring the type saved from the layout in
                    // defaultInputType undoes that for other input types.
                    if (subfield.getInputType() == Inputtype.NUMBER.getOrdinal()) {
                        ((EditTextTypeViewHolder) holder).editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        ((EditTextTypeViewHolder) holder).editText.setInputType(((EditTextTypeViewHolder) holder).defaultInputType);
                    }

                    // For NUMBER inputs getLimit() is passed as the upper bound to InputFilterMinMax,
                    // with 0 as the lower bound. Otherwise getLimit() is a maximum length, so a getLimit() of 20
                    // stops typing after 20 characters.
                    if (subfield.getInputType() == Inputtype.NUMBER.getOrdinal()) {
                        ((EditTextTypeViewHolder) holder).editText.setFilters(new InputFilter[]{new InputFilterMinMax("0", String.valueOf(subfield.getLimit()))});
                    } else {
                        ((EditTextTypeViewHolder) holder).editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(subfield.getLimit())});
                    }

                    break;
                }

                case 2: {
                    ((RadioButtonTypeViewHolder) holder).radioButton.setChecked(subfield.isChecked());

                    ((RadioButtonTypeViewHolder) holder).radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only a real tap counts, since setChecked during binding does not
                            // press the button. With three options, tapping index 1 sets index 0
                            // to false, index 1 to true and index 2 to false.
                            if (buttonView.isPressed()) {
                                // only the pressed option stays selected
                                for (int i = 0; i < subFields.size(); i++) {
                                    if (i == position) {
                                        // The choice is written into the template model behind the
                                        // activity, not into subFields. notifyDataSetChanged then
                                        // rebinds every row, so each button shows its isChecked() again.
                                        activity.getOrderTemplateFragment().templates.get(activity.getOrderTemplateFragment().spSelectTemplate.getSelectedItemPosition()).getFieldsList().get(fieldPosition).getSubFields().get(i).setChecked(true);
                                    } else {
                                        activity.getOrderTemplateFragment().templates.get(activity.getOrderTemplateFragment().spSelectTemplate.getSelectedItemPosition()).getFieldsList().get(fieldPosition).getSubFields().get(i).setChecked(false);
                                    }
                                }

                                // A rebind also shows or hides each row's "others" box to match
                                // the new selection.
                                notifyDataSetChanged();
                            }
                        }
                    });

                    // The "others" box appears only for a selected option whose getInputType() is STRING or
                    // NUMBER. All other radio rows hide it.
                    if ((subfield.getInputType() == Inputtype.STRING.getOrdinal() || subfield.getInputType() == Inputtype.NUMBER.getOrdinal()) && subfield.isChecked()) {
                        ((RadioButtonTypeViewHolder) holder).cardView.setVisibility(View.VISIBLE);

                        ((RadioButtonTypeViewHolder) holder).othersEditText.setScroller(new Scroller(activity));
                        ((RadioButtonTypeViewHolder) holder).othersEditText.setMaxHeight(200);

                        ((RadioButtonTypeViewHolder) holder).othersEditText.setScrollContainer(true);
                        ((RadioButtonTypeViewHolder) holder).othersEditText.setVerticalScrollBarEnabled(true);

                        ((RadioButtonTypeViewHolder) holder).othersEditText.setMovementMethod(new ScrollingMovementMethod());

                        ((RadioButtonTypeViewHolder) holder).othersEditText.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (((RadioButtonTypeViewHolder) holder).othersEditText.hasFocus()) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_SCROLL:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            return true;
                                    }
                                }
                                return false;
                            }
                        });

                        // Only NUMBER sets the type here, so a STRING option keeps whatever input
                        // type the recycled view had before.
                        if (subfield.getInputType() == Inputtype.NUMBER.getOrdinal()) {
                            ((RadioButtonTypeViewHolder) holder).othersEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        ((RadioButtonTypeViewHolder) holder).othersEditText.setHint(subfield.getHint());

                        ((RadioButtonTypeViewHolder) holder).othersEditText.setText(!subfield.getValue().isEmpty() ? subfield.getValue() : "");

                        // The same bounds apply as for the plain text row: 0 up to getLimit() for
                        // numbers, otherwise a length cap of getLimit().
                        if (subfield.getInputType() == Inputtype.NUMBER.getOrdinal()) {
                            ((RadioButtonTypeViewHolder) holder).othersEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", String.valueOf(subfield.getLimit()))});
                        } else {
                            ((RadioButtonTypeViewHolder) holder).othersEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(subfield.getLimit())});
                        }
                    } else {
                        ((RadioButtonTypeViewHolder) holder).cardView.setVisibility(View.GONE);
                    }

                    ((RadioButtonTypeViewHolder) holder).radioButton.setText(subfield.getLabel());

                    break;
                }

                // Check boxes are chosen independently, so unlike the radio rows, no other row
                // changes when one is toggled.
                case 3: {
                    ((CheckBoxTypeViewHolder) holder).checkBox.setText(subfield.getLabel());

                    ((CheckBoxTypeViewHolder) holder).checkBox.setChecked(subfield.isChecked());

                    ((CheckBoxTypeViewHolder) holder).checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (buttonView.isPressed()) {
                                // This writes to the adapter's own subFields entry at the captured
                                // position. The rebind that follows shows or hides this row's
                                // "others" box from that flag.
                                subFields.get(position).setChecked(isChecked);
                                notifyDataSetChanged();
                            }
                        }
                    });

                    // The box appears only for a checked option of STRING or NUMBER input type,
                    // with the same scrolling, hint, value and filter setup as the radio row.
                    if ((subfield.getInputType() == Inputtype.STRING.getOrdinal() || subfield.getInputType() == Inputtype.NUMBER.getOrdinal()) && subfield.isChecked()) {
                        ((CheckBoxTypeViewHolder) holder).cardView.setVisibility(View.VISIBLE);

                        ((CheckBoxTypeViewHolder) holder).othersEditText.setScroller(new Scroller(activity));
                        ((CheckBoxTypeViewHolder) holder).othersEditText.setMaxHeight(200);

                        ((CheckBoxTypeViewHolder) holder).othersEditText.setScrollContainer(true);
                        ((CheckBoxTypeViewHolder) holder).othersEditText.setVerticalScrollBarEnabled(true);

                        ((CheckBoxTypeViewHolder) holder).othersEditText.setMovementMethod(new ScrollingMovementMethod());

                        ((CheckBoxTypeViewHolder) holder).othersEditText.setHint(subfield.getHint());

                        ((CheckBoxTypeViewHolder) holder).othersEditText.setText(!subfield.getValue().isEmpty() ? subfield.getValue() : "");

                        // Here the input type is set after the text and the filters, whereas the
                        // radio row sets it before the text.
                        if (subfield.getInputType() == Inputtype.NUMBER.getOrdinal()) {
                            ((CheckBoxTypeViewHolder) holder).othersEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        if (subfield.getInputType() == Inputtype.NUMBER.getOrdinal()) {
                            ((CheckBoxTypeViewHolder) holder).othersEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", String.valueOf(subfield.getLimit()))});
                        } else {
                            ((CheckBoxTypeViewHolder) holder).othersEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(subfield.getLimit())});
                        }

                        ((CheckBoxTypeViewHolder) holder).othersEditText.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (((CheckBoxTypeViewHolder) holder).othersEditText.hasFocus()) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_SCROLL:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            return true;
                                    }
                                }
                                return false;
                            }
                        });
                    } else {
                        ((CheckBoxTypeViewHolder) holder).cardView.setVisibility(View.GONE);
                        ((CheckBoxTypeViewHolder) holder).othersEditText.setText("");
                        // Clearing the view fires the holder's onTextChanged, which also writes an
                        // empty value. This line clears the model entry at the bound position
                        // directly as well, so an unchecked option never keeps text typed into its
                        // "others" box.
                        activity.getOrderTemplateFragment().templates.get(activity.getOrderTemplateFragment().spSelectTemplate.getSelectedItemPosition()).getFieldsList().get(fieldPosition).getSubFields().get(position).setValue("");
                    }

                    break;
                }

            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The viewType argument comes from getItemViewType, so it always equals the adapter's
        // viewType field.
        switch (viewType) {
            case 0: {
                // The inflate call passes false because RecyclerView attaches the row to the
                // parent itself; the parent is passed only for layout params.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.textview, viewGroup, false);
                return new TextViewTypeViewHolder(view);
            }

            case 1: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.edittext, viewGroup, false);
                return new EditTextTypeViewHolder(view);
            }

            case 2: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.radio_button, viewGroup, false);
                return new RadioButtonTypeViewHolder(view);
            }

            case 3: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.checkbox, viewGroup, false);
                return new CheckBoxTypeViewHolder(view);
            }

            default:
                // An unknown type produces no holder.
                return null;
        }
    }

    /**
     * Holder for label-only rows; it has no listener and no state of its own.
     */
    public class TextViewTypeViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public TextViewTypeViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvFieldName);
        }
    }

    /**
     * Holder for the text entry row. Its watcher is added once at creation and stays attached
     * through every rebind.
     */
    public class EditTextTypeViewHolder extends RecyclerView.ViewHolder {
        EditText editText;
        TextView titleText;
        int defaultInputType;

        public EditTextTypeViewHolder(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.etSubfield);
            titleText = (TextView) itemView.findViewById(R.id.tvsubFieldTitle);
            // This is read before any bind changes the type, so it holds the input type from the
            // edittext layout.
            defaultInputType = editText.getInputType();

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // This fires on every change, including the setText call during binding.
                    // getAdapterPosition() is used because the holder, and this watcher, are
                    // reused for different positions over time.
                    activity.getOrderTemplateFragment().templates.get(activity.getOrderTemplateFragment().spSelectTemplate.getSelectedItemPosition()).getFieldsList().get(fieldPosition).getSubFields().get(getAdapterPosition()).setValue(editable.toString());
                }

            });
        }
    }

    /**
     * Holder for a radio option together with its optional "others" box, which is shown by making
     * cardView visible.
     */
    public class RadioButtonTypeViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        EditText othersEditText;
        CardView cardView;

        public RadioButtonTypeViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.rbSubfield);
            othersEditText = (EditText) itemView.findViewById(R.id.etOthersSubfieldRadioButton);
            cardView = (CardView) itemView.findViewById(R.id.cvEtOthersRadioButton);

            othersEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // This stores the "others" text under the same model entry as the radio option
                    // in this holder's current row.
                    activity.getOrderTemplateFragment().templates.get(activity.getOrderTemplateFragment().spSelectTemplate.getSelectedItemPosition()).getFieldsList().get(fieldPosition).getSubFields().get(getAdapterPosition()).setValue(editable.toString());
                }

            });
        }
    }

    /**
     * Holder for a check box option together with its optional "others" box.
     */
    public class CheckBoxTypeViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        EditText othersEditText;
        CardView cardView;

        public CheckBoxTypeViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSubfield);
            othersEditText = (EditText) itemView.findViewById(R.id.etOthersSubfieldCheckbox);
            cardView = (CardView) itemView.findViewById(R.id.cvEtOthersCheckbox);

            othersEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Unlike the other holders, this holder stores the value in onTextChanged and
                    // reads the full text from the view, not from the changed range. So when the
                    // box is cleared during a bind, the model value becomes empty as well.
                    activity.getOrderTemplateFragment().templates.get(activity.getOrderTemplateFragment().spSelectTemplate.getSelectedItemPosition()).getFieldsList().get(fieldPosition).getSubFields().get(getAdapterPosition()).setValue(CheckBoxTypeViewHolder.this.othersEditText.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }

            });
        }
    }
}
