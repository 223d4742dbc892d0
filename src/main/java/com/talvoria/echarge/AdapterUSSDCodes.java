/*
 * Renders each USSDCode as a list row with its code, title, optional note, term and price, plus an
 * operator logo, and applies DataCenter.font to the text fields. The type string given to the
 * constructor is kept per adapter. Rows are inflated anew on every getView call. The logo is
 * chosen by matching the item's simcard against ActSelectSimType's operator strings, the same way
 * AdapterChargeCodes does.
 */
package com.talvoria.echarge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterUSSDCodes extends ArrayAdapter<USSDCode> {
	  private final Context context;
	  private final ArrayList<USSDCode> values;
	  String type;

	  public AdapterUSSDCodes(Context context, ArrayList<USSDCode> values, String type) {
	    super(context, R.layout.row_ussd_code, values);
	    this.context = context;
	    this.values = values;
	    this.type = type;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView = inflater.inflate(R.layout.row_ussd_code, parent, false);
	    TextView textView = (TextView) rowView.findViewById(R.id.txt_code);
	    TextView txtNote = (TextView) rowView.findViewById(R.id.txt_note);
	    textView.setTypeface(DataCenter.font);
	    ImageView imageView = (ImageView) rowView.findViewById(R.id.img_sim);
	    textView.setText(values.get(position).code);
	    String simtype = values.get(position).simcard;
	    // An unmatched or differently spelled simcard string leaves the logo as the layout defines
	    // it.
	    if( simtype.equals(ActSelectSimType.txt_Irancell) ) imageView.setImageResource(R.drawable.logo_irancell);
	    else if( simtype.equals(ActSelectSimType.txt_IRTCI) ) imageView.setImageResource(R.drawable.logo_irtci);
	    else if( simtype.equals(ActSelectSimType.txt_Talya) ) imageView.setImageResource(R.drawable.logo_talya);
	    else if( simtype.equals(ActSelectSimType.txt_Rightel) ) imageView.setImageResource(R.drawable.logo_rightel);
	    // The note, term and price are each set to GONE when empty, which removes their space from
	    // the row instead of leaving a blank line.
	    if( values.get(position).note.length() > 0 ) {
	    	txtNote.setVisibility(View.VISIBLE);
	    	txtNote.setText(values.get(position).note);
	    } else {
	    	txtNote.setVisibility(View.GONE);
	    }
	    TextView txtTitle = (TextView) rowView.findViewById(R.id.txt_title);
	    txtTitle.setTypeface(DataCenter.font);
	    txtTitle.setText(values.get(position).title);
	    TextView txt_term = (TextView) rowView.findViewById(R.id.txt_term);
	    txt_term.setTypeface(DataCenter.font);
	    TextView txt_price = (TextView) rowView.findViewById(R.id.txt_price);
	    txt_price.setTypeface(DataCenter.font);

	    if( type.equals("credit-check") ) {
	    }
	    if( type.equals("credit-use") ) {
	    }
	    if( type.equals("credit-special") ) {
	    }
	    
	    if( values.get(position).term.length() == 0 ) {
	    	txt_term.setVisibility(View.GONE);
	    } else {
	    	txt_term.setVisibility(View.VISIBLE);
	    	txt_term.setText(values.get(position).term);
	    }
	    // Price is shown as the raw string followed by a space and the currency word; for example,
	    // "500" becomes "500 تومان". No number formatting is done.
	    if( values.get(position).price.length() == 0 ) {
	    	txt_price.setVisibility(View.GONE);
	    } else {
	    	txt_price.setVisibility(View.VISIBLE);
	    	txt_price.setText(values.get(position).price + " تومان");
	    }
	    return rowView;
	  }
}
