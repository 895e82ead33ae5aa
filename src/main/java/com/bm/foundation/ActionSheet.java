/*
 * A full-screen popup that stacks one button per label in a bottom-aligned column, with thin gray
 * lines between them and a cancel button last. Each label button carries its position as a tag.
 * onClick reports that index to the listener given by setListener, then dismisses. The cancel
 * button and the backdrop have no tag, so tapping them only dismisses.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;

import java.util.List;

public class ActionSheet extends PopupWindow implements View.OnClickListener {

	
	/**
	 * Package-private. Without a listener, taps still dismiss the sheet but report nothing.
	 */
	void setListener(ActionSheetListener listener) {
		this.listener = listener;
	}
	
	
	Context context;
	LinearLayout mainView ;
	ActionSheetListener listener;
	
	
	public ActionSheet(Context context, List<String> buttons) {
		this.context = context;

		mainView = new LinearLayout(context);
		TableRow.LayoutParams mainParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
		mainView.setLayoutParams(mainParams);
		mainView.setPadding(15, 0, 15, 0);
		mainView.setOrientation(LinearLayout.VERTICAL);
		mainView.setGravity(Gravity.BOTTOM);
		// tapping outside the buttons dismisses the sheet
		mainView.setOnClickListener(this);
		// Serves as both the tag value and the separator check. A line follows every button but
		// the last, so three labels give button, line, button, line, button.
		int index = 0;
		for (String button : buttons) {
			Button butt = new Button(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			butt.setLayoutParams(params);
			butt.setText(button);
			butt.setTextColor(0xff0000ff);
			butt.setBackgroundColor(0xffffffff);
			butt.setTag(index);
			butt.setOnClickListener(this);
			mainView.addView(butt);
			if (index != buttons.size()-1) {
				ImageView separator = new ImageView(context);
				LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 3);
				separator.setLayoutParams(separatorParams);
				separator.setBackgroundColor(0xffe1e1e1);
				mainView.addView(separator);
			}
			index++;
		}
		
		Button cancel = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		// The top margin sets cancel apart from the label buttons.
		params.topMargin = 15;
		cancel.setLayoutParams(params);
		cancel.setText("取消");
		cancel.setTextColor(0xffe1e1e1);
		cancel.setBackgroundColor(0xffffffff);
		cancel.setOnClickListener(this);
		mainView.addView(cancel);
	}
	
	
	
	
	public void show(Activity activity) {
		// Matching the parent in both directions makes the backdrop fill the screen, so taps
		// outside the buttons reach mainView's listener.
		this.setWidth(TableRow.LayoutParams.MATCH_PARENT);
		this.setHeight(TableRow.LayoutParams.MATCH_PARENT);
		this.setContentView(mainView);
		this.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	public void onClick(View view) {
		Object obj = view.getTag();
		if (obj != null) {
			// The constructor sets label tags as Integers, so this cast holds. Untagged views skip
			// the callback.
			int index = (Integer)obj;
			if (listener != null) {
				listener.didClickButtonAtIndex(this, index);
			}
		}
		dismiss();
	}

}
