/*
 * Shows an all-players top-ten highscore list and the player's own rank. When the device is online
 * the data comes from a web service; when it is not, it is read back from an encrypted local
 * SQLite cache. A background MyThreadClass runs webAccess, which parses the JSON top ten, builds
 * the list adapter and rewrites the cache table, then webAccess_position, which stores the own
 * rank in the settings under all_position; it then posts the results to the UI thread through
 * mHandler. clicked runs a blocking refresh and compares the stored rank before and after it to
 * award medal counts.
 */
package mhealth.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mhealth.game.datenbank.DatenbankManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHighscoreAll extends Activity {

	/**
	 * Parsed top-ten response; each element must carry name and Maxscore strings.
	 */
	private JSONArray jArray;
	private JSONArray jArray_position;
	private JSONArray jArray_top5;
	/**
	 * Whole top-ten response body as text, set to the empty string when reading fails so the JSON
	 * parse below fails the same way as for a malformed reply.
	 */
	private String result = null;
	private InputStream is = null;
	private StringBuilder sb = null;
	private String[] spieler_name = null;
	private String[] spieler_score = null;

	private String result_top5 = null;
	private String result_position = null;
	private InputStream is_top5 = null;
	private InputStream is_position = null;
	private StringBuilder sb_top5 = null;
	private StringBuilder sb_position = null;
	private String[] spieler_name_top5 = null;
	private String[] spieler_score_top5 = null;

	private ListView list1;
	private ListView list2;
	/**
	 * Filled with the name, rounded score and API field each time clicked runs while online.
	 */
	private ArrayList<NameValuePair> nameValuePairsPush = new ArrayList<NameValuePair>();
	private ArrayList<NameValuePair> nameValuePairsPush_top5 = new ArrayList<NameValuePair>();
	private Einstellungen e;
	private TextView tv_position;
	private String score_position;
	private String score_final;
	/**
	 * Score handed in through the intent extras; a missing extra reads as 0.0 through
	 * Bundle.getFloat.
	 */
	private float score;
	private double score_final2;

	private String avatar_name;
	private String avatar;
	private String avatar_stufe_zahl;
	private String avatar_position;
	
	private Handler mHandler;
	private MyThreadClass moMyThreadClass = null;
	private ArrayList<EntryObject> eList = new ArrayList<EntryObject>();
	private ArrayList<EntryObject> eList_top5 = new ArrayList<EntryObject>();
	/**
	 * Map keys written by webAccess, paired by index with the view ids in to: col_0 goes to the
	 * ranking column, col_1 to the name and col_2 to the score, so both arrays must keep the same
	 * order.
	 */
	private String[] from = { "col_0", "col_1", "col_2" };
	private int[] to = { R.id.tv_ranking, R.id.tv_highscoreSpalte1,
			R.id.tv_highscoreSpalte2 };
	private int position = 1;
	private List<HashMap<String, String>> fillMaps;
	private List<HashMap<String, String>> fillMaps_top5;
	private SimpleAdapter adapter_access1;
	private SimpleAdapter adapter_access_top5;
	private SimpleAdapter adapter_access_position;
	private TextView empty1;
	private TextView empty2;

	/**
	 * Stays null until onResume assigns it, which the lifecycle always runs after onCreate, so no
	 * query may run on it earlier.
	 */
	private SQLiteDatabase mDatenbank = null;
	private DatenbankManager mHelper;
	private LayoutInflater mInflater;
	private LayoutInflater mInflater2;
	private Button btn_aktualisieren;
	private Button btn_highscorespeichern;
	private ProgressDialog progressDialog;
	private ImageView img_gold;
	private ImageView img_silver;
	private ImageView img_bronze;
	private TextView tv_medal;
	private FrameLayout fr_medal;
	private View view;
	/**
	 * Set when clicked shows the medal frame; the next touch on the main layout clears it and
	 * hides the frame again.
	 */
	private boolean information = false;
	private String goldmedaille;
	private String silbermedaille;
	private String bronzemedaille;
	private int goldmedaillen;
	private int silbermedaillen;
	private int bronzemedaillen;
	private String language;
	private Cursor highscoreCursor_top10;
	private Cursor highscoreCursor_top5;

	/**
	 * Picks the German layout only for the stored language "de" and the English one for any other
	 * value. It reads the score and avatar settings, prepares the cache database and wires the
	 * refresh button and the touch handler.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		e = new Einstellungen();
		language = e.getSaveEntryImmediately(this, "language");
		if (language.equals("de"))
		{
			setContentView(R.layout.highscore_all);
		}
		else
		{
			setContentView(R.layout.highscore_all_eng);
		}
		mHandler = new Handler();
		// An unstarted thread, so the isAlive checks in onPause, onResume and the button are false
		// and a first refresh can start.
		moMyThreadClass = new MyThreadClass();

		score = getIntent().getExtras().getFloat("score");
		Log.e("nachher", String.valueOf(score));
		// Example: a score of 12.5 stays 12.5 after rounding to three places; this rounded value
		// is what clicked sends as the score.
		score_final2 = roundDouble(score, 3);
		Log.e("score_final2", String.valueOf(score_final2));

		list1 = (ListView) findViewById(R.id.list1);
		avatar = e.getSaveEntryName(this, "avatar_name");
		// The first lookup yields a settings key and the second reads the displayed avatar name
		// stored under that key; the name is sent as pName to the rank service.
		avatar_name = e.getSaveEntryFinal(this, avatar);
		avatar_stufe_zahl = e.getSaveEntryImmediately(this,
				"avatar_stufe_zahl");
		img_gold = (ImageView) findViewById(R.id.img_gold);
		img_silver = (ImageView) findViewById(R.id.img_silber);
		img_bronze = (ImageView) findViewById(R.id.img_bronze);
		tv_medal = (TextView) findViewById(R.id.tv_medal);
		fr_medal = (FrameLayout) findViewById(R.id.fr_layout_medal);
		tv_position = (TextView) findViewById(R.id.tv_caption_score_position);

		mHelper = new DatenbankManager(this);
		// Must run before openDatabase so the database exists when it is opened.
		whenNotExist();
		openDatabase();

		empty1 = (TextView) findViewById(R.id.tv_empty1);
		empty2 = (TextView) findViewById(R.id.tv_empty2);
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		btn_aktualisieren = (Button) findViewById(R.id.btn_aktualisieren);
		btn_aktualisieren.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// When offline only the toast shows; the call below then fills the list from the
				// cache, and when online that call does nothing.
				if (isOnline()) {
					// ein laufender Thread lädt schon die aktuellen Daten
					if (!moMyThreadClass.isAlive()) {
					showProgressDialog();
					moMyThreadClass = new MyThreadClass();
					moMyThreadClass.start();
					}
				} else {
					nichtOnline();
				}
				ladeaktuellbenoetigteDaten();
			}
		});
		view = findViewById(R.id.mainlayout);
		view.setOnTouchListener(new View.OnTouchListener() {

			// Returns false so the touch is not consumed and the layout's children still receive
			// it.
			public boolean onTouch(View v, MotionEvent event) {
				if (information == true) {
					Log.e("hi", "ja");
					information = false;
					fr_medal.setVisibility(View.GONE);
				}
				return false;
			}
		});
	}
	
	/**
	 * Goes through Double.toString so the decimal digits as printed are rounded, not the binary
	 * value. Example: 2.675 becomes "2.675" and rounds half-up to 2.68, whereas new
	 * BigDecimal(2.675) would give 2.67.
	 */
	public final double roundDouble(double val, int places) {
	    BigDecimal bd = new BigDecimal(Double.toString(val));
	    bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
	    return bd.doubleValue();
	}

	/**
	 * Every place that starts MyThreadClass calls this first, because the thread's final UI step
	 * dismisses progressDialog.
	 */
	private void showProgressDialog() {
		if (language.equals("de"))
		{
			progressDialog = ProgressDialog.show(ActivityHighscoreAll.this, "",
		         " Lade Daten ...");
		}
		else
		{
			progressDialog = ProgressDialog.show(ActivityHighscoreAll.this, "",
		         " Loading data ...");
		}
		 
	}

	/**
	 * Turns an IOException from creating the database into an Error, so a failure here ends
	 * onCreate.
	 */
	public void whenNotExist() throws Error {
		try {
			mHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
	}

	public void openDatabase() {
		try {
			mHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
	}

	public void aktualisiert() {
		Toast.makeText(ActivityHighscoreAll.this,
				"Highscore wurde aktualisiert.", Toast.LENGTH_SHORT).show();
	}

	public void nichtOnline() {
		Toast.makeText(ActivityHighscoreAll.this,
				"Bitte aktiviere deine Internet Verbindung.",
				Toast.LENGTH_SHORT).show();
	}
	
	public void nichtOnlineAdd() {
		Toast.makeText(ActivityHighscoreAll.this,
				"Bitte aktiviere deine Internet Verbindung um deinen Highscore Hinzuzufügen.",
				Toast.LENGTH_LONG).show();
	}
	
	public void nichtOnlineAdd2() {
		Toast.makeText(ActivityHighscoreAll.this,
				"Dein Highscore wird hinzugefügt, wenn du das nächste Mal online bist.",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs on the background thread; view changes such as hiding empty2 are therefore posted to
	 * the UI thread through mHandler.
	 */
	public void webAccess() {
		mHandler.post(new Runnable() {
			public void run() {
				empty2.setVisibility(View.GONE);
			}
		});
		ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
		nameValuePairsWeb.add(new BasicNameValuePair("pStufe",
				avatar_stufe_zahl));

		nameValuePairsWeb.add(new BasicNameValuePair(
				"d1kn900apq54lsm5vclhgja3w9ysabk2uq6jhz7xjzw7ht",
				"YOUR_API_PASSWORD"));

		// Replaced on every call, so the adapter built at the end holds only this response's rows.
		fillMaps = new ArrayList<HashMap<String, String>>();

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://highscore.example/highsc/all_highscore_top10.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}

		// The body is decoded as ISO-8859-1. If the connection failed, is is null and reading
		// throws, which sets result to the empty string. An empty body yields the text "null\n",
		// which also fails to parse as an array.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			sb = new StringBuilder();
			sb.append(reader.readLine() + "\n");
			String line = "0";
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
		} catch (Exception e) {
			Log.e("log_tag", "Error converting result " + e.toString());
			result = ""; // keine Antwort: wie eine ungültige Liste, der Cache bleibt
		}

		// The insert helper looks up the column indexes once and reuses them for every row; the
		// finally block closes it.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDatenbank, "all_highscore_top10");
		final int nameColumn = ih.getColumnIndex("name");
		final int scoreColumn = ih.getColumnIndex("score");

		try {
			jArray = new JSONArray(result);
			spieler_name = new String[jArray.length()];
			spieler_score = new String[jArray.length()];
			// The old cache is deleted only after the response has parsed as an array, so an empty
			// or non-array reply leaves the cached rows in place.
			mDatenbank.delete("all_highscore_top10", null, null);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();

				spieler_name[i] = json_data.getString("name");
				spieler_score[i] = json_data.getString("Maxscore");

				// Ranks come from array order. Example: the element at index 0 shows as "1. " and
				// its Maxscore "2.675" shows as "Score: 2.68".
				map.put("col_0", (i + 1) + ". ");
				map.put("col_1", spieler_name[i]);
				map.put("col_2",
						"Score: "
								+ roundDouble(
										Double.valueOf(spieler_score[i]), 2));
				fillMaps.add(map);
				// Name and score are stored encrypted. If encryption throws, null is bound for
				// that column and the row is still inserted.
				String crypt_name = null;
				try {
					crypt_name = SimpleCrypto.encrypt("YOUR_CRYPTO_PASSWORD",
							json_data.getString("name"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				ih.prepareForInsert();
				ih.bind(nameColumn, crypt_name);

				String crypt_score = null;
				try {
					// The cached score is the value already rounded to two places, so the offline
					// list shows the same number as the online one.
					crypt_score = SimpleCrypto.encrypt("YOUR_CRYPTO_PASSWORD", String.valueOf(roundDouble(Double.valueOf(json_data.getString("Maxscore")), 2)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				ih.bind(scoreColumn, crypt_score);
				ih.execute();
			}

		} catch (JSONException e1) {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(getBaseContext(), "No Highscore Found",
							Toast.LENGTH_LONG).show();
				}
			});
		} catch (ParseException e1) {
			e1.printStackTrace();
		} finally {
			ih.close();
		}

		// Built even when parsing failed; fillMaps then holds only the rows added so far, and
		// MyThreadClass sets this adapter on list1.
		adapter_access1 = new SimpleAdapter(this, fillMaps,
				R.layout.highscore_schema, from, to);
	}

	/**
	 * Sends the avatar name and level and reads the field Position from the first JSON object.
	 * That value is kept in score_position for the UI and for clicked, and persisted as
	 * all_position for the offline display and the before/after comparison.
	 */
	public void webAccess_position() {
		ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
		nameValuePairsWeb.add(new BasicNameValuePair("pName", avatar_name));
		nameValuePairsWeb.add(new BasicNameValuePair("pStufe",
				avatar_stufe_zahl));

		nameValuePairsWeb.add(new BasicNameValuePair(
				"d1kn900apq54lsm5vclhgja3w9ysabk2uq6jhz7xjzw7ht",
				"YOUR_API_PASSWORD"));

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://highscore.example/highsc/all_highscore_own_top.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is_position = entity.getContent();

		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is_position, "iso-8859-1"), 8);
			sb_position = new StringBuilder();
			sb_position.append(reader.readLine() + "\n");
			String line = "0";
			while ((line = reader.readLine()) != null) {
				sb_position.append(line + "\n");
			}
			is_position.close();
			result_position = sb_position.toString();
		} catch (Exception e) {
			Log.e("log_tag", "Error converting result " + e.toString());
			result_position = ""; // keine Antwort: wie eine ungültige Liste
		}

		try {
			// An empty or non-array reply, or an empty array, throws JSONException here. The
			// earlier stored all_position is then left unchanged.
			jArray_position = new JSONArray(result_position);
			score_position = jArray_position.getJSONObject(0).getString(
					"Position");
			e.setSaveEntry(this, "all_position", score_position);

		} catch (JSONException e1) {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(getBaseContext(), "No Highscore Found",
							Toast.LENGTH_LONG).show();
				}
			});
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * A network that is still connecting already counts as online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Makes the same check as isOnline.
	 */
	public boolean isOnline2() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * The database stays open while the thread may still be writing the cache; onResume reopens it
	 * if it is closed, and onDestroy closes it in any case.
	 */
	@Override
	protected void onPause() {
		// schliessen, ausser der Thread schreibt noch (dann schliesst onDestroy)
		if (!moMyThreadClass.isAlive())
			mDatenbank.close();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The database handle is reopened because onPause may have closed it.
		if (mDatenbank == null || !mDatenbank.isOpen()) {
			mDatenbank = mHelper.getReadableDatabase();
		}
		// A thread that is still running already brings fresh data, so no second one or extra
		// dialog is started.
		if (isOnline()) {
			// ein laufender Thread lädt schon die aktuellen Daten
			if (!moMyThreadClass.isAlive()) {
			showProgressDialog();
			moMyThreadClass = new MyThreadClass();
			moMyThreadClass.start();
			}
		} else {
			nichtOnline();
		}
		ladeaktuellbenoetigteDaten();
	}

	/**
	 * Does anything only when offline. It then fills list1 from the cached table and shows the
	 * last stored rank, since the online path fills the same views from MyThreadClass.
	 */
	public void ladeaktuellbenoetigteDaten() {
		if (isOnline() == false) {
			loadCursor_top10();
			avatar_position = e.getSaveEntryImmediately(this, "all_position");
			TextView tv_position = (TextView) findViewById(R.id.tv_caption_score_position);
			tv_position.setText(avatar_position);

			// Each row is built from eList, which setTop10 has filled; when the cache is empty
			// eList keeps its earlier content, which starts out empty.
			list1.setAdapter(new ArrayAdapter<EntryObject>(this,
					R.layout.highscore_schema, eList) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View row;

					// Reuses a recycled row when the list supplies one and inflates a new one
					// otherwise.
					if (null == convertView) {
						row = mInflater.inflate(R.layout.highscore_schema,
								null);
					} else {
						row = convertView;
					}

					TextView tv = (TextView) row
							.findViewById(R.id.tv_ranking);
					TextView tv2 = (TextView) row
							.findViewById(R.id.tv_highscoreSpalte1);
					TextView tv3 = (TextView) row
							.findViewById(R.id.tv_highscoreSpalte2);

					tv.setText(String
							.valueOf(eList.get(position)
									.getPosition()) + ".");
					tv2.setText(eList.get(position).getName());
					tv3.setText("Score: " + eList.get(position).getScore());
					return row;
				}
			});
		}
	}

	/**
	 * Runs a refresh and waits for it with join. Because webAccess_position rewrites all_position,
	 * a changed value means the own rank moved.
	 */
	public void clicked() {

		if (isOnline()) {

			nameValuePairsPush.add(new BasicNameValuePair("name", avatar_name));
			nameValuePairsPush.add(new BasicNameValuePair("score", String
					.valueOf(score_final2)));
			nameValuePairsPush.add(new BasicNameValuePair(
					"d1kn900apq54lsm5vclhgja3w9ysabk2uq6jhz7xjzw7ht",
					"YOUR_API_PASSWORD"));

			// The rank stored before the refresh, compared after join with the value
			// webAccess_position has written.
			String position_before = e.getSaveEntryImmediately(this, "all_position");
			
			showProgressDialog();
			// A thread already running is interrupted and replaced, so that join waits for a
			// refresh that started after position_before was read.
			if (moMyThreadClass.isAlive()) {
				moMyThreadClass.interrupt();
			}
			moMyThreadClass = new MyThreadClass();
			moMyThreadClass.start();
			try {
				moMyThreadClass.join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			String position_after = e.getSaveEntryImmediately(this, "all_position");
			
			if (position_before.equals(position_after)) 
			{
				Toast.makeText(ActivityHighscoreAll.this,
						"Du hast deinen Highscore leider nicht geknackt versuch es gleich nochmal!",
						Toast.LENGTH_LONG).show();
			}
			else
			{
				fr_medal.setVisibility(View.VISIBLE);

				// Only ranks 1 to 3 lead to a medal. Example: rank "2" shows the silver image and
				// raises the stored silver count from "4" to "5"; rank "7" only shows a
				// congratulation toast.
				if (Integer.valueOf(score_position) < 4) {
					switch (Integer.valueOf(score_position)) {
					case 1:
						img_gold.setVisibility(View.VISIBLE);
						tv_medal.setText("Du hast den ersten Platz erreicht und bekommst eine Goldmedaille!");
						tv_medal.setVisibility(View.VISIBLE);
						goldmedaille = e.getSaveEntryImmediately(this, "avatar_goldmedaillen");
						goldmedaillen = Integer.valueOf(goldmedaille);
						goldmedaillen++;
						e.setSaveEntry(this, "avatar_goldmedaillen", String.valueOf(goldmedaillen));
						break;
					case 2:
						img_silver.setVisibility(View.VISIBLE);
						tv_medal.setText("Du hast den zweiten Platz erreicht und bekommst eine Silbermedaille!");
						tv_medal.setVisibility(View.VISIBLE);
						silbermedaille = e.getSaveEntryImmediately(this, "avatar_silbermedaillen");
						silbermedaillen = Integer.valueOf(silbermedaille);
						silbermedaillen++;
						e.setSaveEntry(this, "avatar_silbermedaillen", String.valueOf(silbermedaillen));
						break;
					case 3:
						img_bronze.setVisibility(View.VISIBLE);
						tv_medal.setText("Du hast den dritten Platz erreicht und bekommst eine Bronzemedaille!");
						tv_medal.setVisibility(View.VISIBLE);
						bronzemedaille = e.getSaveEntryImmediately(this, "avatar_bronzemedaillen");
						bronzemedaillen = Integer.valueOf(bronzemedaille);
						bronzemedaillen++;
						e.setSaveEntry(this, "avatar_bronzemedaillen", String.valueOf(bronzemedaillen));
						break;
					}
					// Lets the next touch on the main layout hide the medal frame again.
					information = true;
				} else {
					Toast.makeText(ActivityHighscoreAll.this,
							"Herzlichen Glückwunsch du hast den " + position_after + ". Platz erreicht!",
							Toast.LENGTH_LONG).show();
				}
			}
			btn_highscorespeichern.setEnabled(false);
		} else {
			nichtOnlineAdd();
		}
	}

	/**
	 * Reads every cached row. The cursor is passed to startManagingCursor so the activity's
	 * lifecycle handles it.
	 */
	public void loadCursor_top10() {
		highscoreCursor_top10 = mDatenbank.rawQuery(
				"SELECT name, score FROM all_highscore_top10", null);
		startManagingCursor(highscoreCursor_top10);

		// Ist die Tabelle leer, bleibt der Hinweistext sichtbar.

		if (highscoreCursor_top10.getCount() != 0) {
			empty2.setVisibility(View.GONE);
			int position_top10 = 1;
			highscoreCursor_top10.moveToFirst();
			setTop10(position_top10);
		}
	}

	/**
	 * Clears eList and then numbers the rows from position_ upward in cursor order, decrypting
	 * name and score. If decryption throws, the stored text is shown as read. Example: with two
	 * rows and position_ 1, the entries get ranks 1 and 2.
	 */
	private void setTop10(int position_) {
		eList.removeAll(eList);

		do {
			String name = highscoreCursor_top10.getString(0);
			String scorearr = highscoreCursor_top10.getString(1);
			try {
				name = SimpleCrypto.decrypt("YOUR_CRYPTO_PASSWORD", name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				scorearr = SimpleCrypto.decrypt("YOUR_CRYPTO_PASSWORD", scorearr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			EntryObject o = new EntryObject(position_, name, scorearr);
			eList.add(o);
			position_++;
		} while (highscoreCursor_top10.moveToNext());
	}

	// Lädt Highscore und eigene Position im Hintergrund und zeigt sie danach an.
	public class MyThreadClass extends Thread {
		/**
		 * The score request runs before the rank request, each blocking on the network, and only
		 * then are adapter, rank text and dialog dismissal posted to the UI thread.
		 */
		public void run() {
			webAccess();
			webAccess_position();
			mHandler.post(new Runnable() {
				public void run() {
					list1.setAdapter(adapter_access1);
					tv_position.setText(score_position);
					progressDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Closes the database here as well, because onPause leaves it open while the thread is still
	 * running.
	 */
	public void onDestroy() {
		super.onDestroy();
		mDatenbank.close();
		try {
			finish();
		} catch (Exception e) {
		}
	}
}
