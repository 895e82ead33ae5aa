/*
 * Shows the about screen and sends its three tappable views to one handler, onClick, which picks
 * the action by view id. The back image closes the activity, the suggestion row opens
 * ProtocalActivity, and the contact row starts a call intent. initView binds each view and
 * registers the activity as their click listener.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.garsalix.easterstreet.R;

public class AboutActivity extends Activity implements View.OnClickListener{

	private RelativeLayout suggest_lay,contactCSButton;
	private ImageView back_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
	}

	/**
	 * Must run after setContentView, because findViewById only finds views in the inflated about
	 * layout.
	 */
	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_last);
		back_img.setOnClickListener(this);
		suggest_lay = (RelativeLayout) findViewById(R.id.suggest_lay);
		suggest_lay.setOnClickListener(this);
		this.contactCSButton = (RelativeLayout)this.findViewById(R.id.contact_cs_button);
		this.contactCSButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_last:
			AboutActivity.this.finish();
			break;
		case R.id.suggest_lay:
			Intent intent_suggest = new Intent(AboutActivity.this,ProtocalActivity.class);
			startActivity(intent_suggest);
			break;
		case R.id.contact_cs_button:
			// ACTION_CALL dials the number directly rather than opening the dialer with it filled
			// in.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
}
