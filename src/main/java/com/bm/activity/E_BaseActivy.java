package com.bm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import me.garsalix.easterstreet.R;

/**
 * Template list screen (layout e_base_list): a title bar whose back button closes the screen, a
 * title (mTitle) and a list (mlist). onCreate binds the views, then calls setText() and then
 * initDate().
 */
public abstract class E_BaseActivy extends Activity {

	protected Context context;
	protected TextView mTitle;
	protected ListView mlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_base_list);
		context = this;
		bindViews();
		setText();
		initDate();
	}

	protected void bindViews() {
		mTitle = (TextView) findViewById(R.id.title);
		mlist = (ListView) findViewById(R.id.base_list);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Sets the title and the other texts. */
	public abstract void setText();

	/** Loads the data. */
	public abstract void initDate();
}
