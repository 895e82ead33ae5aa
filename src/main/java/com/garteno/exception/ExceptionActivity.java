/*
 * Shows a crash-report screen built entirely in code, collects the user's feedback and uploads it
 * with the crash details and a log file. onCreate reads the project name, error text, log file
 * name, version and device info from the launching Intent's extras into fields. The confirm button
 * copies the feedback text into clientInfo and calls myPost, which shows a progress dialog and
 * posts a multipart form. The upload callback hides the dialog, then either ends the process on
 * status 0 or posts again while the shared retries counter allows it.
 */
package com.garteno.exception;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ExceptionActivity extends Activity { 
	/**
	 * Filled from Intent extras in onCreate and read later by myPost; fileName stays null when the
	 * extra "name" is absent.
	 */
	private String msg,name,fileName;
	private String versionName,versionCode,devInfo;
	/**
	 * Set on each confirm tap, so every retry resends the feedback as it was at that tap.
	 */
	private String clientInfo;
	private EditText editText;
	/**
	 * Created lazily by showProgress and reused for every upload attempt.
	 */
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent it = getIntent();
		// A missing projectName leaves name null, and string concatenation in the title then shows
		// the word null.
		name = it.getStringExtra("projectName");
		msg = it.getStringExtra("exceptionMsg");
		if (it.hasExtra("name")) {
			fileName = it.getStringExtra("name");
		}
		versionName = it.getStringExtra("versionName");
		versionCode = it.getStringExtra("versionCode");
		devInfo = it.getStringExtra("devInfo");
		
		// The layout is a white, horizontally centred vertical column built without an XML
		// resource, and children appear in the order they are added.
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		ll.setBackgroundColor(Color.WHITE);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		setContentView(ll);

		LayoutParams layout1 = new LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView text1 = new TextView(this);
        text1.setLayoutParams(layout1);
        text1.setText("抱歉，"+name+"出错了");
        text1.setTextColor(Color.BLACK);
        text1.setTextSize(20f);
        // Padding and margin values here are raw pixels, while setTextSize(float) takes scaled
        // pixels.
        text1.setPadding(0, 20, 0, 20);
        ll.addView(text1);
        
		LayoutParams layout2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView text2 = new TextView(this);
		text2.setLayoutParams(layout2);
		text2.setText("将问题报告发送给开发者\n协助我们优化产品和服务");
		text2.setTextColor(Color.BLACK);
		text2.setTextSize(18f);
		text2.setPadding(0, 20, 0, 20);
		ll.addView(text2);
        
		// This row holds only the feedback label, pinned to the left edge.
		RelativeLayout relative2 = new RelativeLayout(this);
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		relative2.setLayoutParams(lp);
		ll.addView(relative2);
		
		TextView text3 = new TextView(this);
		RelativeLayout.LayoutParams relatveLayout = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relatveLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        text3.setLayoutParams(relatveLayout);
        text3.setText("您的反馈：");
        text3.setTextColor(Color.BLACK);
        text3.setTextSize(15f);
        text3.setPadding(15, 0, 0, 0);
        relative2.addView(text3);
        
        editText = new EditText(this);
        // Four lines tall, with text starting at the top rather than centred vertically.
        editText.setLines(4);
        LayoutParams edittextLayout = new LinearLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(edittextLayout);
        editText.setGravity(Gravity.TOP);
        ll.addView(editText);
        
        // Button row with cancel aligned left and confirm aligned right, both 30 px below the text
        // box.
        RelativeLayout relative3 = new RelativeLayout(this);
		lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		relative3.setLayoutParams(lp);
		ll.addView(relative3);
		
		Button cancel = new Button(this);
		RelativeLayout.LayoutParams button = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		button.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		button.topMargin = 30;
		button.leftMargin = 20;
		cancel.setLayoutParams(button);
		cancel.setText("取消");
		relative3.addView(cancel);
		// Cancel closes the screen and sends nothing; confirm starts the upload.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		Button submit = new Button(this);
		button = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		button.topMargin = 30;
		button.rightMargin = 20;
		submit.setLayoutParams(button);
		submit.setText("确认");
		submit.setOnClickListener(clickListener);
        relative3.addView(submit);
	}
	String str_url = "log.errorreport.example";//每个公司改成自己的url
	/** Failed uploads are sent again at most this many times. */
	private static final int MAX_RETRIES = 3;
	/**
	 * Counts failed uploads for this activity instance and is never reset, so once the limit is
	 * passed a later tap on confirm gets a single attempt with no retry.
	 */
	private int retries;
	OnClickListener clickListener = new OnClickListener() {  
		 @Override  
		 public void onClick(View view) {  
		 // Reads the feedback at tap time; empty input is sent as an empty string.
		 clientInfo = editText.getText().toString();
		 myPost(name, msg);
		}
	};
	/**
	 * Builds the form and starts one upload. It is also re-entered from its own callback for each
	 * retry, which shows the progress dialog again.
	 */
	private void myPost(final String name ,final String content) {
		showProgress();
		String url="http://"+str_url+"/guic/service/errors/add";
		// LinkedHashMap keeps the fields in insertion order: projectName, hardware, version,
		// content.
		LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
		params.put("projectName", name);
		params.put("hardware", devInfo);
		params.put("version", "版本："+versionName+"\n版本号："+versionCode);
		// The content field joins the user feedback, the current time from TimeHandler and the
		// error log, each under its own heading line.
		params.put("content", "用户反馈:\n"+clientInfo+"\n出错时间:"+TimeHandler.getInstance().now()+"\n错误日志:\n"+content);
		HashMap<String, File> hashFile=new HashMap<String, File>();
		// The log file is looked up by the extra's name inside the app's private files directory.
		hashFile.put("logFile", getFileStreamPath(fileName));
		Http.ajaxForm(url, params, hashFile, new AjaxCallBack() {
			
			@Override
			public void callBack(ResponseEntity response) {
				// The dialog is hidden before branching so that neither outcome leaves it showing;
				// a retry opens it again through myPost.
				progressDimss();
				System.out.println(response);
				// Status 0 counts as uploaded; any other status sends the report again, up to
				// MAX_RETRIES times.
				switch (response.getStatus()) {
				case 0:
					response.getContentAsString();
					Toast.makeText(ExceptionActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					// API level 8 and above end the process with System.exit, while older levels
					// fall back to ActivityManager.restartPackage for this package.
					if (android.os.Build.VERSION.SDK_INT > 7) {
						System.exit(0);
					} else {
						ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						am.restartPackage(getPackageName());
					}
					break;
				default:
					// Post-increment compares the old count: with MAX_RETRIES at 3, failures seen
					// at counts 0, 1 and 2 retry and the fourth failure gives up, so a fresh
					// activity posts at most four times.
					if (retries++ >= MAX_RETRIES) {
						Toast.makeText(ExceptionActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
						break;
					}
					Toast.makeText(ExceptionActivity.this, "上传失败，即将重试", Toast.LENGTH_SHORT).show();
					myPost(name ,content);
					break;
				}
			}
			
			@Override
			public boolean stop() {
				return false;
			}
		});
		
	}
	/**
	 * Creates the dialog on first use and shows it only when it isn't already visible, so a
	 * retry's second call leaves the open dialog as it is.
	 */
	protected void showProgress(){
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(ExceptionActivity.this);
			progressDialog.setTitle("请等待...");
			progressDialog.setMessage("正在提交错误日志，请稍后......");
		}
		if (!progressDialog.isShowing() ) {
			progressDialog.show();
		}
	}
	/**
	 * Dismisses only a dialog that exists and is showing, so it does nothing if called before
	 * showProgress or twice in a row.
	 */
	protected void progressDimss(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
}
