/*
 * Shows the cable TV balance for one of up to five saved account numbers. onCreate reads the
 * numbers from the private preferences file, drops the empty ones and fills a spinner with the
 * rest. Each selection stores the chosen number in account and, when ConnectionChecker reports a
 * connection, starts a new BalanceTask. The task fetches the base address plus the account number
 * off the UI thread and leaves the status and body in responseCode and responseBody. onPostExecute
 * then either calls showBalance, which splits the body on '|' into four fields, or hides both
 * result layouts and shows a toast.
 */
package wn.dn.ua.maket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import b.b.k.n;

import app.services.net.common.ConnectionChecker;
import app.services.net.common.CustomSslSocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

public class KtvActivity extends n {
	
	//имя файла настроек
	public String prefsName = "mysettings";
	//базовый адрес запроса баланса
	public String baseUrl = "https://statistic.cablestats.example/index_trk.php?ls=";
	//ключ для сохранения предпочтений
	public String shetKey = "shet", shetKey1 = "shet1", shetKey2 = "shet2", shetKey3 = "shet3", shetKey4 = "shet4";
	//layout для показа ошибки, самого счета и фона
	public LinearLayout errorLayout, shetLayout,backgroundLayout;
	//наличие подключения
	public Boolean connected = false;
	//проверка подключения
	public ConnectionChecker connectivityChecker;
	//выбранный счет
	public String account;
	//поля для данных счета
	public TextView dateView, nameView, accountView, balanceView;
	//код ответа сервера
	public int responseCode;
	//тело ответа сервера
	public String responseBody;
	public static Vibrator vibrator;
	public Spinner accountSpinner;
	
	
	/**
	 * Passes its results back through the outer fields responseCode and responseBody rather than
	 * through its return value: doInBackground writes them on the worker thread, and
	 * onPostExecute, which AsyncTask runs on the UI thread after the background step, reads them.
	 */
	@SuppressLint("StaticFieldLeak")
	public class BalanceTask extends AsyncTask<String,Void,String> {

		@Override
		public String doInBackground(String... _url) {
			HttpsURLConnection connection = null;
			try {
				// account is read when the task runs, so the request uses whichever number was
				// stored by the latest spinner selection, appended as it is to baseUrl.
				URL url =new URL(KtvActivity.this.baseUrl + account);
				connection = (HttpsURLConnection) url.openConnection();
				connection.setSSLSocketFactory(new CustomSslSocketFactory());
				connection.setRequestProperty("charset", "utf-8");
				// Only a 200 status leads to reading the body; any other status skips the read,
				// and responseCode alone sends onPostExecute down the failure branch.
				responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK){
					// readStream returns null when reading fails, which onPostExecute also treats
					// as a failure.
					responseBody = KtvActivity.this.readStream(connection.getInputStream());
				}
			} catch (Exception e) {
				//неудачный запрос не оставляет код прошлого ответа
				responseCode = 0;
			} finally {
                // Runs on every path, including after an exception, so the connection is released
                // whether or not the body was read.
                if (connection != null){
                    connection.disconnect();
                }
            }
			// The return value is not used; results travel only through the fields.
			return null;
		}
		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both checks are needed, because a 200 status whose body could not be read leaves
			// responseBody null.
			if (responseCode == HttpURLConnection.HTTP_OK && responseBody != null){
				KtvActivity.this.showBalance();
			}
			else{
				//данные прошлого счета не показываем для выбранного
				errorLayout.setVisibility(View.GONE);
				shetLayout.setVisibility(View.GONE);
				KtvActivity.this.showToast("Нет Интернет подключения");
			}
		}
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Only the toolbar home button is handled: it vibrates for 40 ms and calls
		// ScreenCloser.close(), and the item is still passed on to the superclass.
		switch (item.getItemId()){
			case android.R.id.home:
				vibrator.vibrate(40);
				ScreenCloser.close();
				break;
			}
			return super.onOptionsItemSelected(item);
	}

	//чтение prefs
	public final String getPreference(String _key){
		// A missing key yields an empty string rather than null, so callers compare the result
		// with "".
		SharedPreferences mySettings = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return mySettings.getString(_key,"");
	}

	//чтение потока в строку
	public final String readStream(InputStream _is) {
        // Lines are appended without separators, so a body of "a", a line break and "b" comes back
        // as "ab"; the balance reply is split only on '|'.
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(_is));
            String read = br.readLine();

            while(read != null) {
                sb.append(read);
                read = br.readLine();
            }

        } catch(IOException e) {
			//оборванный ответ не выдаём за полный
			return null;
        } finally {
            // A failure while closing is ignored, and the text already read is still returned.
            if (br != null) {
                try {
                    br.close();
                } catch(IOException e) {
                }
            }
        }
		return sb.toString();
    }
	
	//Toast
	public void showToast(String _text){
		Toast.makeText(getApplicationContext(), _text, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_ktv);

		Toolbar toolbar = findViewById(R.id.toolbar);
		a(toolbar);
		m().c(true);		
		m().d(true);

		errorLayout = findViewById(R.id.layout_oshibka);
		shetLayout = findViewById(R.id.layout_shet);
		backgroundLayout = findViewById(R.id.layout_activiti_fon);

		dateView = findViewById(R.id.data_parstx);
		nameView = findViewById(R.id.fio_parstx);
		accountView = findViewById(R.id.licshet_parstx);
		balanceView = findViewById(R.id.ostatok_pars);

		accountSpinner = findViewById(R.id.spinner_ktv);

		//читаем из prefs наш лицевой и заносим в massive для spinner
		shetKey = getPreference(shetKey);
		// These reads, together with the one above, replace each key name with its stored value,
		// or "" when none is stored; from here on the shetKey fields hold account numbers, not
		// keys.
		shetKey1 = getPreference(shetKey1);
		shetKey2 = getPreference(shetKey2);
		shetKey3 = getPreference(shetKey3);
		shetKey4 = getPreference(shetKey4);

		connectivityChecker = new ConnectionChecker(getApplicationContext());
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		//Формируем массив из найденных счетов
		final List<String> accounts = new ArrayList<>();
		// Empty slots are skipped and the others keep their order, so saved shet and shet2 with an
		// empty shet1 give a two-item list in which spinner position 1 is the shet2 value. index
		// always equals the list size, so each add appends.
		int index = 0;
		if(!shetKey.equals("")){
			accounts.add(index, shetKey);
			index = index+1;	
		}
		if(!shetKey1.equals("")){
			accounts.add(index, shetKey1);
			index = index+1;	
		}
		if(!shetKey2.equals("")){
			accounts.add(index, shetKey2);
			index = index+1;	
		}
		if(!shetKey3.equals("")){
			accounts.add(index, shetKey3);
			index = index+1;	
		}
		if(!shetKey4.equals("")){
			accounts.add(index, shetKey4);
		}

		// With a single account there is nothing to choose, so the spinner is locked on it. The
		// list is not empty here, because MainActivity opens this screen only when at least one of
		// the five values is set.
		if(accounts.size() == 1){
			accountSpinner.setEnabled(false);
		}

		//адаптер для спинера.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_text,accounts);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);

		accountSpinner.setAdapter(adapter);
		//по умолчанию в спинере - первый счет
		accountSpinner.setSelection(0);
		// The spinner reports its initial selection after layout, so the first account is fetched
		// as soon as the screen opens, and again on every later pick.
		accountSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> _parent, View _view, int _pos, long _id){
					//черный цвет текста
					((TextView) _parent.getChildAt(0)).setTextColor(Color.BLACK);

					//в зависимости от выбранного элемента спинера в "конфиг" запихиваем значение счета
					switch(_pos){
						// Positions 0 to 4 match the list built above, which holds at most five
						// entries. Every case builds a new task, because an AsyncTask instance can
						// be executed only once.
						case 0:vibrator.vibrate(40);
							account = accounts.get(0);
							connected = KtvActivity.this.connectivityChecker.isConnected();
							if(connected){
								new KtvActivity.BalanceTask().execute();
							}
							else{
								KtvActivity.this.showToast("Нет Интернет подключения");
							}
							break;
						case 1:vibrator.vibrate(40);
							account = accounts.get(1);
							connected = KtvActivity.this.connectivityChecker.isConnected();
							if(connected){
								new KtvActivity.BalanceTask().execute();
							}
							else{
								KtvActivity.this.showToast("Нет Интернет подключения");
							}
							break;
						case 2:vibrator.vibrate(40);
							account = accounts.get(2);
							connected = KtvActivity.this.connectivityChecker.isConnected();
							if(connected){
								new KtvActivity.BalanceTask().execute();
							}
							else{
								KtvActivity.this.showToast("Нет Интернет подключения");
							}
							break;
						case 3:vibrator.vibrate(40);
							account = accounts.get(3);
							connected = KtvActivity.this.connectivityChecker.isConnected();
							if(connected){
								new KtvActivity.BalanceTask().execute();
							}
							else{
								KtvActivity.this.showToast("Нет Интернет подключения");
							}
							break;
						case 4:vibrator.vibrate(40);
							account = accounts.get(4);
							connected = KtvActivity.this.connectivityChecker.isConnected();
							if(connected){
								new KtvActivity.BalanceTask().execute();
							}
							else{
								KtvActivity.this.showToast("Нет Интернет подключения");
							}
							break;

					}
				}
				// The views are left as they are, so the last result shown stays on screen.
				@Override
				public void onNothingSelected(AdapterView<?> _parent){

				}			
			});
	}

	@Override
	public void onStart(){
		super.onStart();
		// Runs on every start, so returning to this screen can show a different background.
		setRandomBackground();
	}
	
	public final void showBalance(){
		// Expects at least four '|'-separated fields in the order date, name, account number and
		// balance; for example "d|n|a|b" fills the four views in that order.
		StringTokenizer numbers = new StringTokenizer(responseBody,"|");
		//что есть в строке - то и ставим в нужное поле
		dateView.setText(numbers.nextToken());
		//если первое поле равно 0 - показываем ошибку вместо счета
		if(dateView.getText().equals(String.valueOf(0))){
			// A first field of "0" shows the error layout instead of the account layout, but the
			// three remaining fields are still written into their views below.
			errorLayout.setVisibility(View.VISIBLE);
			shetLayout.setVisibility(View.GONE);
		}
		else{
			errorLayout.setVisibility(View.GONE);
			shetLayout.setVisibility(View.VISIBLE);
		}
		nameView.setText(numbers.nextToken());
		accountView.setText(numbers.nextToken());
		balanceView.setText(numbers.nextToken());
	}
	
	public void setRandomBackground(){
		// nextInt(7) returns 0 to 6, one value for each of the seven cases below, so every
		// background is equally likely.
		int i = new Random().nextInt(7);
		switch(i){
			case 0:
				this.backgroundLayout.setBackgroundResource(R.drawable.fon1);
				break;
			case 1:
				this.backgroundLayout.setBackgroundResource(R.drawable.fon2);
				break;
			case 2:
				this.backgroundLayout.setBackgroundResource(R.drawable.fon3);
				break;
			case 3:
				this.backgroundLayout.setBackgroundResource(R.drawable.fon4);
				break;
			case 4:
				this.backgroundLayout.setBackgroundResource(R.drawable.fon5);
				break;
			case 5:
				this.backgroundLayout.setBackgroundResource(R.drawable.fon6);
				break;
			case 6:
				this.backgroundLayout.setBackgroundResource(R.drawable.fon7);
				break;
		}
	}
	
}
