/*
 * Screen listing the user's messages with time and content, plus a title-bar button that deletes
 * them all. It registers itself as the listener of a MessagesObject and refreshes it on create;
 * each callback to refreshUI rebinds the list to that object's current array.
 */
package com.bm.easterstreet.homepage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.base.BMBaseAdapter;
import com.bm.base.TitledActivity;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageActivity extends TitledActivity {
  private static String TAG="MessageActivity";
	private ListView msgList;
	private TextView delAll_tv;
	private ImageView backImg;
	MessagesObject messagesObject = new MessagesObject();

	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		// Layout, back-button flag and title are set before super.onCreateBM is called, and
		// initView runs only after it.
		this.layout = R.layout.message;
		showBackButton = true;
		this.title = "我的消息";
		super.onCreateBM(savedInstanceState);

		initView();
		messagesObject.setListener(this);
		messagesObject.refresh();
	}

	private void initView() {
		msgList = (ListView) findViewById(R.id.msg_list);
		delAll_tv = (TextView) findViewById(R.id.rightbutton);
		delAll_tv.setOnClickListener(this);
		backImg = (ImageView) findViewById(R.id.back_button);
		backImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightbutton:
			// Posts a delete-all request; the local array empties when that response is parsed
			// with code 1.
			messagesObject.deleteAll();
			break;
		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void refreshUI(int tag) {
		// A new adapter is created on each callback, so the list shows whatever the array holds at
		// that moment.
		msgList.setAdapter(new MessagesAdapter(this, messagesObject.getList(),
				R.layout.message_item));
	}

	class MessagesAdapter extends BMBaseAdapter {

		public MessagesAdapter(Context context, JSONArray items, int layout) {
			super(context, items, layout);
		}

		@Override
		public View getView(int index, View convertView, ViewGroup group) {
			View view = super.getView(index, convertView, group);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView content = (TextView) view.findViewById(R.id.content);

			// One try covers both fields, so a missing time key leaves the content unset too.
			try {
				time.setText(getItem(index).getString("time"));
				content.setText(getItem(index).getString("content"));

			} catch (JSONException e) {

				e.printStackTrace();

			}

			return view;
		}
	}
}
