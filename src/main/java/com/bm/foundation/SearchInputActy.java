/*
 * Search entry screen. The search button opens SearchListActivity with the typed text as the "key"
 * extra, but only when checkKey finds the text non-empty; the back image finishes the activity.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bm.widget.ClearEditText;

import me.garsalix.easterstreet.R;

/**
 * 搜索输入
 */
public class SearchInputActy extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.search_input_main);
		initView();
		super.onCreate(savedInstanceState);
	}
	ClearEditText editText;
	private void initView(){
		ImageView img = (ImageView)this.findViewById(R.id.back_last);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchInputActy.this.finish();
			}
		});
		editText = (ClearEditText)this.findViewById(R.id.search_key);
		// Puts the cursor after any text already in the field.
		editText.setSelection(editText.getText().length());
		editText.getSelectionEnd();
		ImageView search = (ImageView)this.findViewById(R.id.search_btn);
		search.setOnClickListener(new View.OnClickListener() {
			
			// One Intent field shared across taps; each successful tap replaces it.
			Intent intent;
			public void onClick(View v) {
				// Empty input does nothing and shows no message.
				if(checkKey()){
					String input  = editText.getText().toString();
					intent = new Intent(SearchInputActy.this,SearchListActivity.class);
					intent.putExtra("key", input);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * TextUtils.isEmpty treats only zero-length text as empty, so input made only of spaces passes
	 * and is searched.
	 */
	protected boolean  checkKey(){
		String input  = editText.getText().toString();
		return !TextUtils.isEmpty(input);
	}
	
	

}
