package com.bm.easterstreet.order;

import android.os.Bundle;
import android.widget.TextView;

import me.garsalix.easterstreet.R;

/**
 * Reuses the sale order layout and view setup with its own title and list source.
 */
public class DepositOrderActivity extends SaleOrderMainActivity{

	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		setContentView(R.layout.sale_order_main);
		initView();
		
		((TextView)findViewById(R.id.title)).setText("寄售订单");
		
		// Replaced before setListener and the first refresh (in onResumeBM) so the first load hits
		// the deposit endpoint.
		orderInfo = new DepositOrderList();
		orderInfo.setListener(this);
	}

}
