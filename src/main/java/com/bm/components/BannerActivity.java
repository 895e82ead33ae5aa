/*
 * Demonstrates the banner. It sets up the image loader, builds one map per image URL under the key
 * "img", hands the maps to a MyPagerAdapter, and then registers itself for page changes and
 * clicks, showing a toast for each.
 */
package com.bm.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.bm.util.AppUtils;
import java.io.IOException;
import java.net.HttpURLConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.garsalix.easterstreet.R;

public class BannerActivity extends Activity implements Banner.OnClickViewPageListener, Banner.OnChangeViewPageListener {

	private MyPagerAdapter myPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ted_banner_main);

		// Must come before the adapter, because the adapter's constructor calls convert, which
		// calls ImageLoader.displayImage at once.
		initImageLoader(this);
		Banner banner = (Banner) findViewById(R.id.banner);

		// Set before setAdapter, because the dot row reads its gravity only when it is built.
		banner.setDotLayoutGravity(Gravity.RIGHT);

		List<String> list = new ArrayList<String>();
		list.add("http://pic1.ooopic.com/uploadfilepic/sheji/2009-08-09/OOOPIC_SHIJUNHONG_20090809ad6104071d324dda.jpg");
		list.add("http://img3.imgtn.bdimg.com/it/u=810990913,153552720&fm=15&gp=0.jpg");
		list.add("http://img7.shop.xilu.com/0002/2013/06/23/9/147183393_1625983059.jpg");
		list.add("http://www.huabian.com/uploadfile/2015/0319/20150319032147877.jpg");
		list.add("http://www.huabian.com/uploadfile/2015/0303/20150303021904101.jpg");
		list.add("http://www.huabian.com/uploadfile/2014/1218/20141218114622676.jpg");
		list.add("http://c.hiphotos.baidu.com/image/pic/item/0b7b02087bf40ad1e89e640f532c11dfa8eccee0.jpg");

		List<Map<String, String>> mDatas = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			// Only the "img" key is filled, so MyPagerAdapter's "title" lookup gets null for every
			// page.
			Map<String, String> map = new HashMap<String, String>();
			map.put("img", list.get(i));
			mDatas.add(map);
		}

		// 使用默认翻页效果的adapter，在ted_banner_layout_simple（MyPagerAdapter.java）里设置模板效果
		myPagerAdapter = new MyPagerAdapter(mDatas, R.layout.ted_banner_layout_simple, this);
		banner.setAdapter(myPagerAdapter);

		// Both listeners are set after setAdapter, because the click listener is dropped when no
		// adapter is present yet.
		banner.setOnClickViewPageListener(this);
		banner.setOnChangeViewPageListener(this);

	}

	public static void initImageLoader(Context context) {

		// Lower-priority loader threads, one cached size per image in memory, MD5-named disk files
		// capped at 50 MB, and LIFO order so the most recently requested image loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 MB
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove for release app
				.imageDownloader(new BaseImageDownloader(context) {
					// Images go where shop.server points, like every other request.
					@Override
					protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
						return super.createConnection(AppUtils.redirect(url), extra);
					}
				})
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		// Called from Banner.onPageSelected, so autoplay raises this toast every interval as well
		// as on swipes; position here is the raw pager position.
		Toast.makeText(this, "界面滑动接听", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(int position) {
		// Here position is the item index, 0 to 6 for the seven URLs above, because the adapter
		// reduces it modulo the item count.
		Toast.makeText(this, "界面点击监听，当前点击的是第" + position + "个界面", Toast.LENGTH_LONG).show();
	}
}
