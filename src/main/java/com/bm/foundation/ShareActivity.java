/*
 * Shows a share panel for one goods item, passed as JSON in the "goods" extra, and sends it to
 * Weibo, to a WeChat chat or timeline, or to the clipboard. onCreate parses the extra and creates
 * and registers the Weibo API before any click or Weibo reply can use it. Each share builds a
 * web-page message on its own background thread. With goods present it uses the item's name,
 * story, share URL and first image scaled to 150x150; without goods it falls back to the site
 * link, fixed text and the app icon. Weibo replies come back through onResponse, which turns the
 * result code into a toast.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.util.BitmapUtil;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {
	
	ImageView shareToWeixinButton, shareToWeiboButton, shareToTimelineButton, copyLinkButton;
	private ImageView cancel_share_img;
	JSONObject goods;
	/**
	 * Set in onCreate, so it holds the most recently created ShareActivity, even after that
	 * activity finishes.
	 */
	public static ShareActivity instance;
	
	/**
	 * The share and copy target used when no goods extra was given or it failed to parse.
	 */
	static String ShareLink = "http://m.shop.example/site/share";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.share);
		initView();
		String data = getIntent().getStringExtra("goods");
		// A missing or malformed extra leaves goods null, which sends every share path to its
		// site-link branch.
		if(data != null) try {
			goods = new JSONObject(data);
		} catch(JSONException e) {
			e.printStackTrace();
		}

		weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, App.WeiboAppID);
		weiboShareAPI.registerApp();

		// When the activity is recreated, the launching intent is passed to handleWeiboResponse so
		// any reply it carries reaches onResponse; a fresh launch skips this step.
		if (savedInstanceState != null) {
			weiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	};

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo returns to this activity with a new intent; handleWeiboResponse reads it and calls
		// back onResponse on this activity.
		weiboShareAPI.handleWeiboResponse(intent, this);
	}
	private void initView() {
		cancel_share_img = (ImageView) findViewById(R.id.cancel_share);
		cancel_share_img.setOnClickListener(this);
		shareToWeiboButton = (ImageView) findViewById(R.id.sina);
		shareToWeiboButton.setOnClickListener(this);
		shareToWeixinButton = (ImageView) findViewById(R.id.weixin);
		shareToWeixinButton.setOnClickListener(this);
		shareToTimelineButton = (ImageView) findViewById(R.id.circle);
		shareToTimelineButton.setOnClickListener(this);
		copyLinkButton = (ImageView) findViewById(R.id.copy);
		copyLinkButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_share:
			finish();
			break;
		case R.id.sina: // 新浪微博
			shareToWeibo();
			break;
		case R.id.weixin:// 微信
			shareToWeixin(false);
			break;
		case R.id.circle:// 朋友圈
			shareToWeixin(true);
			break;
		case R.id.copy: // 复制链接
			copyLink();
			break;
		}
	}

	/** The goods' first image, or the app icon where it has none or it does not decode, as for the site link. */
	Bitmap firstImage() throws IOException {
		JSONArray images = goods.optJSONArray("goods_images");
		// Only index 0 is read. Opening the URL blocks on the network, so callers must run this
		// off the main thread, as both share methods do. A failed download throws IOException to
		// the caller rather than falling back to the icon.
		Bitmap bmp = images == null ? null : BitmapFactory.decodeStream(new URL(images.optString(0)).openStream());
		return bmp != null ? bmp : BitmapFactory.decodeResource(getResources(), R.drawable.icon);
	}

	/**
	 * Without an installed Weibo client this only shows a toast. Otherwise the message is built on
	 * a new thread, because the goods branch downloads its image through firstImage.
	 */
	void shareToWeibo() {
		if(!weiboShareAPI.isWeiboAppInstalled()) {
			Toast.makeText(this, "请先安装微博客户端", Toast.LENGTH_LONG).show();
			return;
		}
		if(goods != null) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						WeiboMessage weiboMessage = new WeiboMessage();
						WebpageObject mediaObject = new WebpageObject();
						mediaObject.identify = Utility.generateGUID();
						mediaObject.title = goods.optString("goods_name");
						mediaObject.description = goods.optString("product_story");

						// 下载商品首图并缩放为缩略图
						Bitmap bmp = firstImage();
						// The full image is recycled once the thumbnail exists, since only the
						// 150x150 copy goes into the message.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
						bmp.recycle();
						mediaObject.setThumbImage(thumbBmp);
						mediaObject.actionUrl = goods.optString("share_product_url");
						mediaObject.defaultText = "来自复活街的分享";
						weiboMessage.mediaObject = mediaObject;
						SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
						// The current time in milliseconds gives each send its own transaction id.
						request.transaction = String.valueOf(System.currentTimeMillis());
						request.message = weiboMessage;
						// The request is sent only if the installed client supports the share API;
						// otherwise the thread ends without any message.
						if(weiboShareAPI.isWeiboAppSupportAPI()) weiboShareAPI.sendRequest(ShareActivity.this, request);
					} catch(MalformedURLException e) {
						e.printStackTrace();
					} catch(IOException e) {
						e.printStackTrace();
					}

				}
			}).start();
		} else new Thread(new Runnable() {
			
			@Override
			public void run() {
				WeiboMessage weiboMessage = new WeiboMessage();
				WebpageObject mediaObject = new WebpageObject();
				mediaObject.identify = Utility.generateGUID();
				mediaObject.title = "复活街";
				mediaObject.description = "高品质闲置女装交易平台-让闲置变得有价值";
				
				Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				mediaObject.setThumbImage(thumbBmp);
				mediaObject.actionUrl = ShareLink;
				mediaObject.defaultText = "来自复活街的分享";
				weiboMessage.mediaObject = mediaObject;
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.message = weiboMessage;
				if(weiboShareAPI.isWeiboAppSupportAPI()) weiboShareAPI.sendRequest(ShareActivity.this, request);
			
			}
		}).start();
	}

	void copyLink() {
		String link = ShareLink;
		if(goods != null) {
			// With goods present, the item's own link is copied instead of the site link.
			link = goods.optString("share_product_url");
		}
		ClipData clip = ClipData.newPlainText("easter", link);
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(this, "商品链接己复制", Toast.LENGTH_LONG).show();
	}

	/**
	 * Created and registered in onCreate; shareToWeibo, onNewIntent and the recreation check all
	 * depend on that happening first.
	 */
	IWeiboShareAPI weiboShareAPI;

	/**
	 * isTimeLine picks the WeChat scene: true posts to the timeline and false sends to a chat,
	 * matching the circle and weixin buttons in onClick.
	 */
	void shareToWeixin(final boolean isTimeLine) {
		if(!App.wxApi.isWXAppInstalled()) {
			Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
			return;
		}
		if(goods != null) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = goods.optString("share_product_url");
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = goods.optString("goods_name");
						msg.description = goods.optString("product_story");
						
						Bitmap bmp = firstImage();
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
						bmp.recycle();
						// WeChat takes the thumbnail as bytes rather than a Bitmap, so it is
						// converted through BitmapUtil.Bitmap2Bytes.
						msg.thumbData = BitmapUtil.Bitmap2Bytes(thumbBmp);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = "share0001";
						req.message = msg;
						req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
						// wxApi is shared app-wide through App and is used here from the
						// background thread.
						App.wxApi.sendReq(req);
					
					} catch(MalformedURLException e) {
						e.printStackTrace();
					} catch(IOException e) {
						e.printStackTrace();
					}

				}
			}).start();
		} else new Thread(new Runnable() {
			
			@Override
			public void run() {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = ShareLink;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "复活街";
				msg.description = "高品质闲置女装交易平台-让闲置变得有价值";
			
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				msg.thumbData = BitmapUtil.Bitmap2Bytes(thumbBmp);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "share0001";
				req.message = msg;
				req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				App.wxApi.sendReq(req);
			
			}
		}).start();
	}
	
	@Override
	public void onResponse(BaseResponse resp) {
		if(resp != null) {
			// Codes 0, 1 and 2 show success, cancel and failure toasts, and the failure toast
			// appends errMsg. Any other code, or a null response, shows nothing.
			switch(resp.errCode) {
				case 0:
					Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				break;
				case 1:
					Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
				break;
				case 2:
					Toast.makeText(this, "分享失败: " + resp.errMsg, Toast.LENGTH_LONG).show();
				break;
				default:
				break;
			}
			
		}
	}
}
