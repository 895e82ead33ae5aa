/*
 * Shows shipping instructions rendered from an HTML string, with three actions. Two buttons place
 * phone calls, and the third returns to the main tabs and then opens the sale orders screen.
 */
package com.bm.easterstreet.sale;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.easterstreet.order.SaleOrderMainActivity;
import com.bm.foundation.MainTabActivity;

import me.garsalix.easterstreet.R;

public class SaleResultActivity extends Activity {

	LinearLayout contactCSButton;
	LinearLayout contactCSTelButton;
	TextView orderDetailsButton;
	TextView introText;
	
	/**
	 * Html.fromHtml renders the font color tags, so the number and the payment choice appear
	 * highlighted.
	 */
	static String htmlString = "为保证你的美衣安全快速抵达复活街，我们提供江浙沪地区顺丰快递包邮服务，你可以拨打<font color='#da003b'>955338</font>联系顺丰上门取件，选择<font color='#da003b'>运费到付</font>即可。";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_result);
		
		contactCSButton = (LinearLayout) findViewById(R.id.contact_cs_button);
		contactCSButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once and needs the call-phone permission; without it,
				// startActivity throws a SecurityException.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
				startActivity(intent);

			}
		});
		
		contactCSTelButton = (LinearLayout) findViewById(R.id.contact_cs_tel_button);
		contactCSTelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:1000000000"));
				startActivity(intent);

			}
		});
		
		orderDetailsButton= (TextView) findViewById(R.id.order_details_button);
		orderDetailsButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SaleResultActivity.this,MainTabActivity.class);
				// CLEAR_TOP finishes any activities sitting above an existing MainTabActivity in
				// the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				// The 200 ms delay gives MainTabActivity time to come forward, so its static
				// instance can switch to tab index 3 before the order screen opens on top.
				orderDetailsButton.postDelayed(new Runnable(){
		            public void run() {
		            	MainTabActivity.instance.setActiveTab(3);
		            	Intent intent = new Intent(SaleResultActivity.this,SaleOrderMainActivity.class);
						startActivity(intent);
		            }
				}, 200);
				
			}
		});
		
		introText= (TextView) findViewById(R.id.intro_text);
		introText.setText(Html.fromHtml(htmlString));
	}
	
}
