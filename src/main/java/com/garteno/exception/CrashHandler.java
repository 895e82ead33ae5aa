package com.garteno.exception;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches the app's uncaught exceptions: writes the stack trace to a log file in the app's files
 * directory, opens ExceptionActivity to report it, and ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;

	private CrashHandler(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Makes the handler the default for every thread; App calls it once at start. */
	public static void install(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			String log = trace.toString();
			String fileName = "crash-" + System.currentTimeMillis() + ".log";
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(log.getBytes("UTF-8"));
			out.close();

			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Intent intent = new Intent(context, ExceptionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("projectName", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
			intent.putExtra("exceptionMsg", log);
			intent.putExtra("name", fileName);
			intent.putExtra("versionName", info.versionName);
			intent.putExtra("versionCode", String.valueOf(info.versionCode));
			intent.putExtra("devInfo", Build.MANUFACTURER + " " + Build.MODEL + ", Android "
					+ Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Process.killProcess(Process.myPid());
	}
}
