/*
 * Shows a confirmation screen with a formatted shipping tip and a back icon that closes the
 * activity.
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.garsalix.easterstreet.R;

public class SubmitSuccessActivity extends Activity implements
		View.OnClickListener {

	private ImageView back_img;
	private TextView tip_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_success);
		initView();
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_last);
		back_img.setOnClickListener(this);
		tip_tv = (TextView) findViewById(R.id.tip_tv);
		String str = "为保证您的美衣安全快速快速抵达复活街,我们提供江浙沪地区 顺丰快递包邮服务,您可以拨打<font color='red'>955338</font>联系顺丰快递上门取件，选择<font color='red'>运费到付</font>即可";
		// Html.fromHtml turns the font tags into red text spans inside the tip.
		tip_tv.setText(Html.fromHtml(str));

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the back icon uses this listener, so any id not matched here does nothing.
		switch (id) {
		case R.id.back_last: {
			finish();
		}

		default:
			break;
		}
	}

}
