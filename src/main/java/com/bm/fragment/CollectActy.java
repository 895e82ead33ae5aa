/*
 * Lists the logged-in user's favorites and deletes one when its row is tapped. initDate asks the
 * shop service for favorites using the user's token, and callback hands a successful list to
 * refreshUI. refreshUI builds a fresh adapter and a row-click listener over that list. A tap sends
 * a delete for that row's favorite_id to mcallback, which on a confirmed delete shows a toast and
 * calls initDate again, so the list is reloaded from the server rather than edited in place.
 */
package com.bm.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bm.BaseAdapter.CommonAdapter;
import com.bm.BaseAdapter.ViewHolder;
import com.bm.activity.E_BaseActivy;
import com.bm.functionModule.login.ShoppingMailService;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.ToastUtil;
import com.bm.volley.ServiceResponseCallback;

import java.io.Serializable;
import java.util.List;

import me.garsalix.easterstreet.R;

/**
 * 我的收藏
 */
public class CollectActy extends E_BaseActivy {

	/**
	 * Replaced with a new instance on every reload; it never holds rows from an earlier load.
	 */
	CommonAdapter<FavorDateEnty> adapter;
			
	@Override
	public void setText() {
		mTitle.setText("我的收藏");
	}

	@Override
	public void initDate() {
		ShoppingMailService.getInstance().getFavorite(UserInfo.getInstance().tokenId, callback);
	}
	
	ServiceResponseCallback<FavorEnty> callback =new  ServiceResponseCallback<FavorEnty>() {

		@Override
		public void done(int what, FavorEnty response) {
			// Only status 0 is acted on; any other status, like error(), leaves the screen
			// unchanged.
			if (response.status == 0) {
				List<FavorDateEnty> mdatas = response.data;
				// A missing list leaves the list view as it was; an empty one, after the last delete,
				// empties it. No empty-state view is shown.
				if (mdatas != null) {
					refreshUI(mdatas);
				}
			}
		}

		@Override
		public void error(int what, String errorMsg) {
			
		}
	};
	
	protected void refreshUI(final List<FavorDateEnty> mdatas) {

		// The adapter wraps the list object the reply carried, so the rows shown and the rows the
		// click listener indexes are the same list.
		adapter = new CommonAdapter<FavorDateEnty>(context, mdatas, R.layout.item_favor) {

			@Override
			public void convert(ViewHolder helper, FavorDateEnty item) {
				helper.setText(R.id.product_descrp, item.content);
				helper.setText(R.id.product_price, item.price+"元");
				helper.setImg(R.id.product_img, item.image_default);
				helper.setText(R.id.product_time, item.ctime);
				helper.setImageResource(R.id.favor_delet, R.drawable.trubish, true);
			}
		};
		mlist.setAdapter(adapter);
		
		// The whole row is the delete target, not just the trash icon, and a tap deletes at once
		// with no confirmation.
		mlist.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String fvId = mdatas.get(position).favorite_id;
				ShoppingMailService.getInstance().deletFavorite(UserInfo.getInstance().tokenId, fvId, mcallback);
			}
		});

	}
	
	ServiceResponseCallback<DeletFavEnty> mcallback =new  ServiceResponseCallback<DeletFavEnty>() {

		@Override
		public void done(int what, DeletFavEnty response) {
			if (response.status == 0 ) {
				DeletFavEnty.FavEnty retdata = response.data;
				// A delete counts as done only when the reply echoes both a user id and a favorite
				// id; otherwise no toast is shown and no reload happens.
				if (!TextUtils.isEmpty(retdata.userid) && !TextUtils.isEmpty(retdata.favorite_id)) {
					ToastUtil.show(context, "成功删除该收藏", Toast.LENGTH_LONG);
					initDate();
				}
			}
		}

		@Override
		public void error(int what, String errorMsg) {
			
		}
	};

	/**
	 * Reply shape of the favorites request: a status code and the rows.
	 */
	class FavorEnty implements Serializable {
		private static final long serialVersionUID = 16978L;
		public int status;
		public List<FavorDateEnty> data;
	}

	class FavorDateEnty {
		public String favorite_id;
		public String content;
		public String price;
		public String image_default;
		public String ctime;
	}
	
	/**
	 * Reply shape of the delete request; data carries the ids that the success check above
	 * requires.
	 */
	class DeletFavEnty implements Serializable{
		private static final long serialVersionUID = 1654L;

		public int status;
		
		public FavEnty data;
		
		public class FavEnty {
			public String favorite_id;
			public String userid ;
			
		}
		
		
	}
	
	
}
