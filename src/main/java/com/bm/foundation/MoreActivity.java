/*
 * Settings screen that opens the about, feedback, help and share screens, clears the image disk
 * cache, toggles push notifications and logs out. The push setting starts from the "push" extra.
 * After that, acceptPushButton's selected state is the current setting, and the indicator image
 * always mirrors it. Toggling updates the screen first, then posts the new value; on failure the
 * error callback restores the old state. Logout goes through the shared UserInfo, and the screen
 * closes only when that succeeds.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONObject;

public class MoreActivity extends Activity implements View.OnClickListener {
	private ImageView back_img;
	private RelativeLayout about_lay;
	private RelativeLayout feeback_lay;
	private RelativeLayout help_lay;
	private RelativeLayout shareButton;
	private RelativeLayout clearCacheButton;
	private RelativeLayout acceptPushButton;
	/**
	 * Shows select_red when push is on and gb when it is off.
	 */
	ImageView acceptPushIndicator;
	TextView logoutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initView();
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_last);
		back_img.setOnClickListener(this);
		about_lay = (RelativeLayout) findViewById(R.id.about_lay);
		about_lay.setOnClickListener(this);
		feeback_lay = (RelativeLayout) findViewById(R.id.feeback_lay);
		feeback_lay.setOnClickListener(this);
		help_lay = (RelativeLayout) findViewById(R.id.help_lay);
		help_lay.setOnClickListener(this);
		
		clearCacheButton = (RelativeLayout)findViewById(R.id.clear_cache_lay);
		clearCacheButton.setOnClickListener(this);
		
		acceptPushButton = (RelativeLayout)findViewById(R.id.push_message_lay);
		acceptPushButton.setOnClickListener(this);
		acceptPushIndicator = (ImageView)findViewById(R.id.accept_push_indicator);
		
		shareButton = (RelativeLayout)findViewById(R.id.share_lay);
		shareButton.setOnClickListener(this);
		
		logoutButton = (TextView)findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(this);
		
		// Writing the comparison this way means a missing extra counts as off rather than
		// throwing.
		if ("1".equals(getIntent().getStringExtra("push"))) {
			acceptPushIndicator.setImageResource(R.drawable.select_red);
			acceptPushButton.setSelected(true);
		}
		else {
			acceptPushIndicator.setImageResource(R.drawable.gb);
			acceptPushButton.setSelected(false);
		}
	}
	
	void clearCache() {
		// Only the image loader's disk cache is cleared; its memory cache is left as it is.
		ImageLoader.getInstance().clearDiskCache();
		Toast.makeText(this, "己清除缓存", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The state flips before the request, so acceptPush gets the new value. For example, if the
	 * button was selected, it becomes unselected, shows gb, and "0" is posted.
	 */
	void toggleAcceptPush() {
		if (acceptPushButton.isSelected()) {
			acceptPushButton.setSelected(false);
			acceptPushIndicator.setImageResource(R.drawable.gb);
		}
		else {
			acceptPushButton.setSelected(true);
			acceptPushIndicator.setImageResource(R.drawable.select_red);
		}
		acceptPush(acceptPushButton.isSelected());
	}
	
	void acceptPush(final boolean accept) {
		Map<String, String> params = new HashMap<>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("user_id", UserInfo.getInstance().userId);
		// The server expects "1" for on and "0" for off.
		params.put("push_notify", accept ? "1" : "0");
		
		String url = AppUtils.getApiURL("user", "push/notify");
		
		VolleyHttpClient.post(url, params, new BMResponseCallback() {
			// Nothing to do here, because the screen already shows the new state.
			public void done(int what, JSONObject response) {
			}
			
			public void error(int what, String errorMsg) {
				// Not saved: the button and indicator go back to the old state.
				acceptPushButton.setSelected(!accept);
				acceptPushIndicator.setImageResource(accept ? R.drawable.gb : R.drawable.select_red);
				ToastUtil.show(MoreActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 0);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_last:
			finish();
			break;
		case R.id.share_lay: {
			Intent intent = new Intent(this, ShareActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.clear_cache_lay:
			clearCache();
			break;
		case R.id.about_lay: {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.help_lay: {
			// The help row opens ProtocalActivity.
			Intent intent = new Intent(this, ProtocalActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.feeback_lay: {
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		}		
		case R.id.push_message_lay:
			toggleAcceptPush();
			break;
		case R.id.logout_button:
			logout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Success closes the screen; the error callback is empty, so on failure the screen simply
	 * stays open with no message.
	 */
	void logout() {
		UserInfo.getInstance().logout(new BMResponseCallback() {
			
			@Override
			public void done(int what, JSONObject response) {
				finish();
			}
			
			@Override
			public void error(int what, String errorMsg) {
			}
		});
	}

}
