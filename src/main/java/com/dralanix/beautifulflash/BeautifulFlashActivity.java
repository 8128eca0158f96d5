/*
 * Base activity for the compass and level screens. It builds a bottom drawer menu whose items
 * either start another screen activity or, for the last item, open or download an external app.
 * setAddon creates the menu and registers this activity as both its listener and its adapter, so
 * item views and click handling come from the two static arrays. The download runs StartDown, then
 * a confirmation dialog, then DownFile, whose handler calls installApk on success; all three share
 * the savePath file.
 */
package com.dralanix.beautifulflash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dralanix.beautifulflash.screen.S01_Compass;
import com.dralanix.beautifulflash.screen.S02_Level;
import com.dralanix.beautifulflash.screen.S03_Flashlight;
import com.dralanix.beautifulflash.widget.EmoClient;
import com.dralanix.beautifulflash.widget.FileDownloadHandler;

import pelnovex.addonactivity.Addon;
import pelnovex.addonactivity.AddonActivity;
import pelnovex.menu.MenuAdapter;
import pelnovex.menu.MenuAddon;
import pelnovex.menu.OnMenuItemClickListener;
import pelnovex.menu.bottomdrawer.BottomDrawerMenu;
import pelnovex.unit.PixelCalculator;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class BeautifulFlashActivity extends AddonActivity implements
		OnMenuItemClickListener, MenuAdapter {

	/**
	 * This array runs parallel to MENU_DRAWABLE: index i gives the screen started by item i and
	 * its icon, so both arrays must keep the same length and order. The last index is handled as
	 * the download item, not as a screen.
	 */
	private static final Class<?>[] MENU_CLASS = { S03_Flashlight.class,
			S02_Level.class, S01_Compass.class, S01_Compass.class };
	private static final int[] MENU_DRAWABLE = { R.drawable.menu_flashlight,
			R.drawable.menu_level, R.drawable.menu_compass,
			R.drawable.icon_sifangqian };

	protected BottomDrawerMenu menu;
	/**
	 * This path is computed once, when the activity is constructed; DownFile writes the download
	 * here and installApk reads it back.
	 */
	private String savePath = getStorageFolder();

	@Override
	public void onBackPressed() {
		// Back first closes an open menu, so leaving the screen takes a second press; menu is set
		// in setAddon.
		if (menu.isMenuOpen()) {
			menu.close();
		} else
			super.onBackPressed();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Clears the keep-screen-on flag so the display may sleep once this screen leaves the
		// foreground.
		getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected Addon setAddon() {
		menu = new BottomDrawerMenu(this);
		menu.setMenuListner(this);
		// Converts 70 dp to pixels for this device's density.
		menu.setMenuHeight(PixelCalculator.dpToPixel(70, this));
		menu.setAdapter(this);
		return new MenuAddon(null, menu);
	}

	// when the menu is clicked
	@Override
	public void onMenuItemClicked(View view, int itemId) {
		menu.close();
		// skip if it is current screen; the last item is the download on every screen
		if (itemId >= 0 && itemId < MENU_CLASS.length) {
			// The last item always triggers the download; other items start their screen only when
			// it differs from this one, so tapping item 1 on S02_Level just closes the menu.
			if (itemId == MENU_CLASS.length - 1 || getClass() != MENU_CLASS[itemId]) {
				if (itemId == MENU_CLASS.length - 1) {
					StartDown();
				} else {
					Intent i = new Intent(this, MENU_CLASS[itemId]);
					startActivity(i);
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		return MENU_CLASS.length;
	}

	@Override
	public View getItemView(int for_which_item) {
		ImageView iv = new ImageView(this);
		// The index ranges over 0 to getItemCount() - 1, which matches the array length.
		iv.setImageResource(MENU_DRAWABLE[for_which_item]);
		return iv;
	}

	private void StartDown() {
		// if the app is already installed, open it directly
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				"com.sfqapp.sfq");
		// A non-null launch intent means the package is installed, so it is opened instead of
		// downloaded.
		if (intent != null) {
			startActivity(intent);
		} else {
			Toast.makeText(this, "哟，赶紧下载安装这个APP吧", Toast.LENGTH_LONG).show();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"私房钱是一款完全免费的赚钱应用，市面上单个应用下载价格最高的一款手机下载软件，还可以发展小伙伴帮你赚钱！")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Uses the URL from a system property when one is set,
									// otherwise the built-in default.
									DownFile(System.getProperty("sfq.download.url", "http://203.0.113.1/install.html?user_id=YOUR_USER_ID"));
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			builder.create();
			builder.show();
		}
	}

	private void DownFile(String downUrl) {
		File file = new File(savePath);
		// An earlier download at the path is removed and an empty file created, so the handler
		// writes into a fresh file; a failed create is only logged, and the download still starts.
		if (file.isFile() && file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("svaePath---" + savePath);
		Toast.makeText(this, "开始下载", Toast.LENGTH_LONG).show();
		FileDownloadHandler downloadHandler = new FileDownloadHandler(file,
				downUrl) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
				Toast.makeText(BeautifulFlashActivity.this, "下载失败",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				Toast.makeText(BeautifulFlashActivity.this, "下载完成",
						Toast.LENGTH_LONG).show();
				installApk();
			}

			@Override
			public void onProgress(int progress, int max) {
				super.onProgress(progress, max);
				// Prints an integer percent: for example, progress 50 of max 200 prints 25%.
				System.out.println(progress * 100 / max + "%");
			}

		};

		EmoClient.get(this, downloadHandler);

	}

	private void installApk() {
		File apkfile = new File(savePath);
		// Does nothing when the file is missing.
		if (!apkfile.exists()) {
			return;
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(i);
		}
	}

	/**
	 * Despite the name, returns the full path of the APK file at the root of external storage, not
	 * a folder.
	 */
	public static String getStorageFolder() {
		return Environment.getExternalStorageDirectory() + "/sfq.apk";
	}
}
