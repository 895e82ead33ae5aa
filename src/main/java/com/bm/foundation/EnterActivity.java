/*
 * Decides on launch whether the app has been entered before, using this class's name stored under
 * one key in the private "my_pref" preferences. On a repeat launch it starts MainTabActivity at
 * once. On a first launch it shows a toast, schedules GuideActivity three seconds later through
 * the handler, and stores the name so the next launch counts as a repeat.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import me.garsalix.easterstreet.R;

public class EnterActivity extends Activity{
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private String acName ="";
	private static final int GUIDE_ACT = 2;
	/**
	 * Handles GUIDE_ACT on the main thread to open the guide; neither branch finishes this
	 * activity.
	 */
	private Handler mhander = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) {			
				case GUIDE_ACT:
					Intent intent = new Intent(EnterActivity.this, GuideActivity.class);
					startActivity(intent);
					break;
			}			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.enter);
		
		// Must be set before isFirstEnter, which compares against this field rather than its
		// className parameter.
		acName = this.getClass().getName();
		if(isFirstEnter(EnterActivity.this, acName))
		{
			SharedPreferences sharedPreferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE); //实例化SharedPreferences对象（第一步）  
			Editor editor = sharedPreferences.edit();//实例化SharedPreferences.Editor对象（第二步）  
			editor.putString(KEY_GUIDE_ACTIVITY, acName);//用putString的方法保存数据  
			editor.commit();//提交当前数据  	
		}		
	}
	
	private boolean isFirstEnter(Context context, String className)
	{
		boolean result = true;
		
		// 取得相应的值，如果没有该值，说明还未写入，用空串作为默认值  
		SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);  
		String mResultStr = preferences.getString(KEY_GUIDE_ACTIVITY, "");//取得字符串数据  
		Log.e("amtf", "isFirstEnter \ufffd\ufffdsharePreference--->"+mResultStr);
		// A stored value equal to the class name, ignoring case, means the key was written on an
		// earlier launch.
		if(mResultStr.equalsIgnoreCase(acName))
		{
			result = false;
			Intent intent = new Intent(EnterActivity.this, MainTabActivity.class);
			startActivity(intent);
		}
		else
		{
			// The guide opens 3000 ms after this screen appears.
			mhander.sendEmptyMessageDelayed(GUIDE_ACT, 3000);
			Toast.makeText(getApplicationContext(), "我是第一次进入", Toast.LENGTH_LONG).show();
		}
		return result;
	}
}
