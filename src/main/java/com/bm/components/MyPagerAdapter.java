/*
 * Binds each map to a page layout: its "title" value goes into a TextView, and its "img" URL is
 * loaded into an ImageView through ImageLoader.
 */
package com.bm.components;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import me.garsalix.easterstreet.R;

public class MyPagerAdapter extends CommonPagerAdapter<Map<String, String>> { // 重写父类的convert方法，自定义界面

	public MyPagerAdapter(List<Map<String, String>> mDatas, int itemLayoutId, Context context) {
		super(mDatas, itemLayoutId, context);
	}

	@Override
	public View convert(ViewHolder viewHolder, Map<String, String> item, int position) { // 在这里添加自己内容
		// Called during superclass construction, once per inflated view. The super call's result
		// is discarded, since the same convert view is returned below.
		super.convert(viewHolder, item, position);
		TextView tv = viewHolder.getView(R.id.ted_banner_tv_Title);
		ImageView iv = viewHolder.getView(R.id.ted_banner_iv_Img);
		tv.setText(item.get("title"));
		// 使用三方包加载网络图片，集成ImageLoader
		ImageLoader.getInstance().displayImage(item.get("img"), iv);
		return viewHolder.getConvertView();

	}

}
