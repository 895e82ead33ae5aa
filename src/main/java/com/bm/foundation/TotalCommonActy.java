/*
 * Loads and lists the comments for one item identified by the "content_id" intent extra. initDate
 * asks ShoppingMailService for that item's comments and passes in the shared callback. On a zero
 * status with a non-empty comment list, fillListView builds an adapter. The adapter binds each
 * comment's avatar, name, text, time and star rank into a row and attaches it to the inherited
 * list.
 */
package com.bm.foundation;

import android.os.Bundle;

import com.bm.BaseAdapter.CommonAdapter;
import com.bm.BaseAdapter.ViewHolder;
import com.bm.activity.E_BaseActivy;
import com.bm.functionModule.login.ShoppingMailService;
import com.bm.volley.ServiceResponseCallback;

import java.io.Serializable;
import java.util.List;

import me.garsalix.easterstreet.R;

/**
 * Description : 显示商品评论
 */
public class TotalCommonActy extends E_BaseActivy {

	private CommonAdapter<retData.DataEnty.Enty> adapter;

	@Override
	public void setText() {
		mTitle.setText("商品评论");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// content_id is read before super.onCreate, so it is already set if the base class's setup
		// calls initDate.
		content_id = getIntent().getStringExtra("content_id");
		super.onCreate(savedInstanceState);
	}

	String content_id;

	@Override
	public void initDate() {
		ShoppingMailService.getInstance().getTotalCommon(content_id, callback);
	}

	ServiceResponseCallback<retData> callback = new ServiceResponseCallback<retData>() {

		@Override
		public void done(int what, retData response) {
			// Only status 0 with at least one comment fills the list; any other status or a null
			// or empty list leaves it as it was.
			if (response.status == 0) {
				List<retData.DataEnty.Enty> commons = response.data.comments;
				if (commons != null && commons.size() > 0) {
					fillListView(commons);
				}
			}
		}

		@Override
		public void error(int what, String errorMsg) {

		}
	};

	protected void fillListView(List<retData.DataEnty.Enty> data) {
		adapter = new CommonAdapter<retData.DataEnty.Enty>(context, data,
				R.layout.item_commen) {
			@Override
			public void convert(ViewHolder helper,
					retData.DataEnty.Enty item) {
				helper.setImg(R.id.commoner_img, item.avatar);
				helper.setText(R.id.commoner_name, item.username);
				helper.setText(R.id.commoner_content, item.content);
				helper.setText(R.id.creat_time, item.ctime);
				// rank_base must hold an integer string, since Integer.parseInt throws
				// NumberFormatException on anything else, null included.
				helper.setStars(R.id.common_starts,
						Integer.parseInt(item.rank_base));
			}
		};
		mlist.setAdapter(adapter);
	}

	class retData implements Serializable {

		private static final long serialVersionUID = 886471L;
		public int status;
		public DataEnty data;

		class DataEnty {
			List<Enty> comments;

			class Enty {
				public String avatar;
				public String content;
				public String rank_base;
				public String ctime;
				public String username;
			}
		}
	}

}
