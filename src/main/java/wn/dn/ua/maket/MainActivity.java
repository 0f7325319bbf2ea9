/*
 * Hosts the main screen: a navigation drawer that leads to the setup screen, the two balance
 * screens and outside pages, an animated logo, and a check for a newer build of the app. onCreate
 * runs LegacyDeviceSetup on API 22 and below, calls AppInitializer.init and starts checkVersion,
 * whose callback stores remoteVersion and updateUrl in fields. When a newer version is found, a
 * storage permission check, answered in onRequestPermissionsResult, comes before showUpdateDialog.
 * The dialog's update button downloads the package with ApkDownloadTask and passes the saved path
 * to installApk. The balance items open their screen only if an account or login is saved in the
 * shared preferences file; otherwise they open setup.
 */
package wn.dn.ua.maket;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import b.b.k.c_2;
import b.b.k.n;
import b.b.m.a.d_2;

import com.google.android.material.navigation.NavigationView;

import app.services.net.common.LegacyDeviceSetup;
import app.update.ApkDownloadTask;
import app.update.DownloadListener;
import app.update.ResultListener;
import app.update.UrlFetchTask;

import startup.common.init.core.AppInitializer;

import java.io.File;
import java.util.StringTokenizer;

public class MainActivity extends n implements NavigationView.b_2{

	//анимация логотипа
	public ImageView logoView;
	public Animation logoAnimation;
	public ProgressDialog progressDialog;
	//имя файла настроек
	public String prefsName = "mysettings";
	//переменные с названием "индексов" настроек
	public String shetKey = "shet", shetKey1 = "shet1", shetKey2 = "shet2", shetKey3 = "shet3", shetKey4 = "shet4";
	/**
	 * Like the shetKey fields, these hold preference key names and are never overwritten here;
	 * getSetting reads the stored values on demand, and the nav_balans_net item checks all five
	 * login slots.
	 */
	public String loginKey = "login", loginKey1 = "login1", loginKey2 = "login2", loginKey3 = "login3", loginKey4 = "login4";
	//данные о доступном обновлении
	public String updateUrl = "";
	public int remoteVersion = 0;
	/**
	 * Requested with code 200 in checkVersion, which is the code onRequestPermissionsResult
	 * matches.
	 */
	public String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
	/**
	 * Holds at most one update dialog. dismissDialog resets it to null, so the next
	 * showUpdateDialog builds a new one.
	 */
	public Dialog updateDialog = null;
	
	//чтение prefs
	public static String getSetting(MainActivity a,String _key){
		// Uses the same file name and the same empty-string default as KtvActivity, so both
		// screens see the same saved accounts.
		SharedPreferences mySettings = a.getSharedPreferences(a.prefsName, Context.MODE_PRIVATE);
		return mySettings.getString(_key,"");
	}
	//закрытие диалога обновления
	public static void dismissDialog(MainActivity a){
		// With no dialog open the call does nothing, so the two buttons and the dismiss listener
		// can all call it.
		if (a.updateDialog != null){
			a.updateDialog.dismiss();
			a.updateDialog = null;
        }
	}
	
	@Override
	public void onBackPressed(){
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if(drawer.e(Gravity.START)){
			drawer.a(Gravity.START);
		}else{
			ScreenCloser.close();
		}	
	}
	
	@Override
	public void onCreate(Bundle _savedInstanceState){
		super.onCreate(_savedInstanceState);
		//указываем layout
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		a(toolbar);	
		//вылезающая шторка с кнопками
		final DrawerLayout drawer = findViewById(R.id.drawer_layout);

		c_2 toggle = new c_2(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.a(toggle);
		//синхронизируем значок шторки с её состоянием
		toggle.a(drawer.e(Gravity.START) ? 1.0F : 0.0F);
		if (toggle.e){
			d_2 indicator = toggle.c;
			int contentDescRes = drawer.e(Gravity.START) ? toggle.g : toggle.f;
			if (!toggle.i && !toggle.a.a()){
				Log.w("ActionBarDrawerToggle",
					  "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
				toggle.i = true;
			}
			toggle.a.a(indicator, contentDescRes);
		}
		//иконки меню в исходных цветах
		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setItemIconTintList(null);
		navigationView.setNavigationItemSelectedListener(this);
		//анимация логотипа
		logoView = findViewById(R.id.view_text);
		logoView.setBackgroundResource(R.drawable.logo);
		logoAnimation = AnimationUtils.loadAnimation(this,R.anim.move);
		logoView.startAnimation(logoAnimation);
		// LegacyDeviceSetup runs only on API 22 (LOLLIPOP_MR1) and below.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
			new LegacyDeviceSetup().run();
		}
		// It is called here and again in onStart, so on first launch it runs twice.
		AppInitializer.init(getApplicationContext());
		//проверка наличия обновлений
		checkVersion();
	}
	
	public void checkVersion(){
		UrlFetchTask t = new UrlFetchTask(new ResultListener(){
				public void readyOutput(String result){		
					// The reply must be a number, a space and the download address. For example,
					// "12" followed by an address sets remoteVersion to 12 and updateUrl to that
					// address.
					StringTokenizer tokenizer = new StringTokenizer(result, " ");
					remoteVersion = Integer.parseInt(tokenizer.nextToken());
					updateUrl = tokenizer.nextToken();
					// The dialog reports 9 as the current version, so only a larger remote value
					// counts as an update: 12 leads toward the dialog, while 9 or less leads to
					// the folder cleanup below.
					if (remoteVersion > 9){
						// Runtime permissions exist only above API 22, so older devices go
						// straight to the dialog. Without the grant, the dialog waits for
						// onRequestPermissionsResult.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && b.h.f.a_2.a(getApplication(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED){
							MainActivity.this.requestPermissions(permissions, 200);
						}else{
							showUpdateDialog(String.valueOf(9), String.valueOf(remoteVersion));
						}
					}else{
						// No newer version is available, so the download folder is removed: on
						// KitKat and later it lives in the app's external files directory, and
						// before that in shared external storage.
						String path;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
							path = getExternalFilesDir("/maket").getPath();
						}else{
							path = Environment.getExternalStorageDirectory() + "/maket";
						}
						File oldFolder = new File(path);
						if (oldFolder.exists()){
							//папка удаляется только пустой: сначала удаляем скачанные файлы
							for (File f : oldFolder.listFiles())
								f.delete();
							oldFolder.delete();
						}
					}
				}
			});
		// The request runs asynchronously; readyOutput receives the body later.
		t.execute("https://sampleprovider.example/balance.version");
	}
	public final void showUpdateDialog(String ver, String newVer){
		// An existing dialog is reused rather than rebuilt, and the isShowing check at the end
		// keeps a repeat call from showing it twice.
		if (updateDialog == null){
			View root = View.inflate(this, R.layout.setupdialog_leyout, null);
			updateDialog = new Dialog(this);
			updateDialog.setContentView(root);
			TextView text_version = root.findViewById(R.id.text_version);
			TextView text_version_update = root.findViewById(R.id.text_version_update);
			text_version.setText("Текущая версия: " + ver);
			text_version_update.setText("Доступна версия: " + newVer);

			//кнопки  обновления
			Button upd = root.findViewById(R.id.button_update);
			final Button close = root.findViewById(R.id.button_close);
			close.requestFocus();
			close.requestFocusFromTouch();

			upd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is closed before the download starts; updateUrl still holds
						// the address that checkVersion stored.
						MainActivity.dismissDialog(MainActivity.this);
						new ApkDownloadTask(new DownloadListener(MainActivity.this){
								@Override
								public void onDownloaded(String path){
									// The path that onDownloaded receives goes straight to the
									// installer intent.
									installApk(path);
								}								
							}, MainActivity.this).execute(MainActivity.this.updateUrl);					
					}
				});
			//обработчик для кнопки закрытия
			close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.dismissDialog(MainActivity.this);
					}
				});
			WindowManager.LayoutParams wmlp = updateDialog.getWindow().getAttributes();
			wmlp.gravity = Gravity.CENTER;
			wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			updateDialog.getWindow().setAttributes(wmlp);
        }
        //при закрытии диалога сбрасываем ссылку на него
		updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					MainActivity.dismissDialog(MainActivity.this);
				}
			});
		if (!updateDialog.isShowing())
            updateDialog.show();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch(requestCode){
			case 200:
				// An empty grantResults counts as a denial. A denial offers no update until
				// checkVersion runs again on the next onCreate.
				boolean writeExternal = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if (writeExternal){
					showUpdateDialog(String.valueOf(9), String.valueOf(remoteVersion));
				}
			break;
        }
    }
	
	@Override
	public void onStart(){		
		super.onStart();
		AppInitializer.init(getApplicationContext());
	}

	public final void installApk(String path){
		Intent intent;
		File apk = new File(path);
		intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
        // From Android N a plain file URI may not be handed to another app, so the file is exposed
        // as a content URI through the FileProvider registered under this authority, and the
        // installer gets temporary read access; older versions use the file URI directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = ((FileProvider.b_2) FileProvider.a(getApplication(), "wn.dn.ua.maket.provider")).a(apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            uri = Uri.fromFile(apk);
        }
        // The package-archive MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
	}
	
	@Override
	public boolean a(MenuItem item){
        // Handle navigation view item clicks here.
		int id = item.getItemId();
		Handler handler;
		Runnable runnable; 
		
		// Screen changes are posted 200 ms later on this thread's Handler, so they start only
		// after this method has returned.
		if (id == R.id.nav_setup) {
			handler =new Handler();
			runnable = new Runnable(){
				@Override
				public void run(){
					Intent intent =new Intent(MainActivity.this, SetupActivity.class);
					startActivity(intent);
				}
			}; 
			handler.postDelayed(runnable, 200);
        }
		else if(id == R.id.nav_exit){
			ScreenCloser.close();
        }
		else if(id == R.id.nav_balans_ktv){
			handler =new Handler();
			runnable = new Runnable(){
				@Override
				public void run(){
					Intent intent;
					// When all five slots are empty there is no account to show, so setup opens
					// instead; this way KtvActivity never starts with an empty list.
					if(getSetting(MainActivity.this, shetKey).equals("") 
					   && getSetting(MainActivity.this, shetKey1).equals("")
					   && getSetting(MainActivity.this, shetKey2).equals("")
					   && getSetting(MainActivity.this, shetKey3).equals("")
					   && getSetting(MainActivity.this, shetKey4).equals("")){
						intent =new Intent(MainActivity.this, SetupActivity.class); 
					}
					else{
						intent =new Intent(MainActivity.this, KtvActivity.class);
					}
					startActivity(intent);
					
				}
			};
			handler.postDelayed(runnable, 200);
        }
		else if(id == R.id.nav_balans_net){
			handler =new Handler();
			runnable = new Runnable(){
				@Override
				public void run(){
					Intent intent;
					// The same rule applies to the login slots before NetActivity is opened.
					if(getSetting(MainActivity.this, loginKey).equals("") 
					   && getSetting(MainActivity.this, loginKey1).equals("")
					   && getSetting(MainActivity.this, loginKey2).equals("")
					   && getSetting(MainActivity.this, loginKey3).equals("")
					   && getSetting(MainActivity.this, loginKey4).equals("")){
						intent =new Intent(MainActivity.this, SetupActivity.class); 
					}
					else{
						intent =new Intent(MainActivity.this, NetActivity.class);
					}
					startActivity(intent);

				}
			};
			handler.postDelayed(runnable, 200);
        }
		else if(id == R.id.nav_vk){
			// The vk, telegram and shop items start their view intent at once, with no delay, and
			// whichever app handles the address opens it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://vk.com/sampleprovider"));
			startActivity(intent);
        }
		else if(id == R.id.nav_telegram){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://t.me/sampleprovider"));
			startActivity(intent);
        }
		else if(id == R.id.nav_magaz){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://vk.com/market-100000001"));
			startActivity(intent);
		}
		
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.a(Gravity.START);
        // Returning true marks the item as handled for every id, including ids not matched above.
        return true;
    }
	public static ProgressDialog getProgressDialog(MainActivity _this){
		return _this.progressDialog;
	}
}
