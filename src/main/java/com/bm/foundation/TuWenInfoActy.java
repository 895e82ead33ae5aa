/*
 * Displays the static tuwen_main layout and has no other behaviour.
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;

import me.garsalix.easterstreet.R;

/**
 * Description : 图文介绍界面
 */
public class TuWenInfoActy extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tuwen_main);
		super.onCreate(savedInstanceState);
	}

}
