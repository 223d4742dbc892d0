/*
 * Turns each ChargeCode into a list row showing its code, title, converted date, optional tracking
 * number and an operator logo. A fresh row is inflated on every call. The logo is chosen by
 * comparing the item's codeType with the operator strings in ActSelectSimType.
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

public class AdapterChargeCodes extends ArrayAdapter<ChargeCode> {
	  private final Context context;
	  private final ArrayList<ChargeCode> values;

	  public AdapterChargeCodes(Context context, ArrayList<ChargeCode> values) {
	    super(context, R.layout.row_charge_code, values);
	    this.context = context;
	    this.values = values;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView = inflater.inflate(R.layout.row_charge_code, parent, false);
	    TextView textView = (TextView) rowView.findViewById(R.id.txt_code);
	    TextView txtTitle = (TextView) rowView.findViewById(R.id.txt_title);
	    TextView txtTarikh = (TextView) rowView.findViewById(R.id.txt_date);
	    TextView txt_peigiri = (TextView) rowView.findViewById(R.id.txt_peigiri);
	    ImageView imageView = (ImageView) rowView.findViewById(R.id.img_sim);
	    textView.setText(values.get(position).codeCode);
	    txtTitle.setText(values.get(position).codeTitle);
	    txtTarikh.setText(values.get(position).shamsiDate);
	    // An empty peigiri hides the line entirely; otherwise it is shown after a label. peigiri
	    // must be non-null because length() is called on it.
	    if( values.get(position).peigiri.length() > 0 ) {
	    	txt_peigiri.setVisibility(View.VISIBLE);
	    	txt_peigiri.setText("شماره پیگیری : " + values.get(position).peigiri);
	    } else {
	    	txt_peigiri.setVisibility(View.GONE);
	    }
	    // Used codes are dimmed to opaque grey (0xffaaaaaa) and unused ones are drawn in opaque
	    // white, so a spent code stands out in the list.
	    if( values.get(position).used ) {
	    	textView.setTextColor(0xffaaaaaa);
	    	txtTitle.setTextColor(0xffaaaaaa);
	    	txtTarikh.setTextColor(0xffaaaaaa);
	    } else {
	    	textView.setTextColor(0xffffffff);
	    	txtTitle.setTextColor(0xffffffff);
	    	txtTarikh.setTextColor(0xffffffff);
	    };
	    // A codeType matching none of the four operator strings leaves the image as the layout
	    // defines it. codeType must not be null because equals is called on it.
	    String simtype = values.get(position).codeType;
	    if( simtype.equals(ActSelectSimType.txt_Irancell) ) imageView.setImageResource(R.drawable.logo_irancell);
	    else if( simtype.equals(ActSelectSimType.txt_IRTCI) ) imageView.setImageResource(R.drawable.logo_irtci);
	    else if( simtype.equals(ActSelectSimType.txt_Talya) ) imageView.setImageResource(R.drawable.logo_talya);
	    else if( simtype.equals(ActSelectSimType.txt_Rightel) ) imageView.setImageResource(R.drawable.logo_rightel);
	    return rowView;
	  }
}
