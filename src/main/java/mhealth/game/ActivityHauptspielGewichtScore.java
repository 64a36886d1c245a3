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

/**
 * This activity shows the highscore for a level of the weight-game.
 * 
 */
public class ActivityHauptspielGewichtScore extends Activity {

	private View view;
	
	private String result = null;
	private InputStream is = null;
	private StringBuilder sb = null;
	private JSONArray jArray; // WebInfos
	private String[] spieler_name = null;
	private String[] spieler_score = null;

	private String result_top5 = null;
	private String result_position = null;
	private InputStream is_top5 = null;
	private InputStream is_position = null;
	private StringBuilder sb_top5 = null;
	private StringBuilder sb_position = null;
	private JSONArray jArray_top5; // WebInfos
	private JSONArray jArray_position; // WebInfos
	private String[] spieler_name_top5 = null;
	private String[] spieler_score_top5 = null;
	private ArrayList<NameValuePair> nameValuePairsPush = new ArrayList<NameValuePair>(); // Highscores
	private ArrayList<NameValuePair> nameValuePairsPush_top5 = new ArrayList<NameValuePair>(); // Highscores
	private String avatar_name; // Einträge
	private String avatar_stufe_zahl; // Einträge
	private String avatar_position;
	
	private String avatar; 
	
	
	// DB access
	private Cursor highscoreCursor_top10;
	private Cursor highscoreCursor_top5;
	private ArrayList<EntryObject> eList = new ArrayList<EntryObject>();
	private ArrayList<EntryObject> eList_top5 = new ArrayList<EntryObject>();
	
	private LayoutInflater mInflater;
	private LayoutInflater mInflater2;
	private ListView list1, list2, lv, lv_top5;
	private String[] from = new String[] { "col_0", "col_1", "col_2" };
	private int[] to = new int[] { R.id.tv_ranking, R.id.tv_highscoreSpalte1, R.id.tv_highscoreSpalte2 };
	
	private ProgressDialog progressDialog;
	
	private List<HashMap<String, String>> fillMaps; // Highscore HashList
	private List<HashMap<String, String>> fillMaps_top5; // Highscore HashList
	private SimpleAdapter adapter_access1; // Highscore Hashlist Adapter
	private SimpleAdapter adapter_access_position; // Highscore Hashlist Adapter
	
	private SimpleAdapter adapter_access_top5; // Highscore Hashlist Adapter
	
	private Button btn_highscorespeichern;
	private Button btn_aktualisieren;
	
	private float score; // Score vom aktuellen Durchgang
	private double score_final2; // Score vom aktuellen Durchgang gerundet
	private String score_final;

	private Einstellungen e; 
	
	// Medaillen
	private ImageView img_gold;
	private ImageView img_silver;
	private ImageView img_bronze;
	private FrameLayout fr_medal;

	private TextView tv_medal;
	private TextView tv_position;
	
	private String goldmedaille;
	private String silbermedaille;
	private String bronzemedaille;
	private int goldmedaillen; // Gold Medaillenanzahl
	private int silbermedaillen; // Silber Medaillenanzahl
	private int bronzemedaillen; // Bronze Medaillenanzahl
	private String score_position;
	
	private int position = 1;
	
	// Datenbank
	private DatenbankManager mHelper; // Verwaltet die Datenbank
	private SQLiteDatabase mDatenbank = null; // Greift auf die Datenbank zu und führt die SQL-Befehle durch

	// Information 
	private TextView empty1, empty2;
	private boolean information = false;
	private Handler mHandler;
	
	private String language;
	
	private MyThreadClass moMyThreadClass = null;
	
	/**
	 * Downloads the top 10, the top 5 and the own position, then attaches the results on the UI
	 * thread.
	 */
	public class MyThreadClass extends Thread {

        @Override
        public void run() {
            
        	// The requests run one after another on this worker thread, so no two overlap. The
        	// position request comes last.
        	webAccess();
        	webAccess_top5();
        	webAccess_position();
        	
        	
            // The views belong to the UI thread, so the adapters built by the downloads are
            // attached here through mHandler, which onCreate created on the UI thread. This is
            // also where the dialog shown before start is dismissed.
            mHandler.post(new Runnable() {
     
                public void run() {
                    list1.setAdapter(adapter_access1);
                    list2.setAdapter(adapter_access_top5);
                    tv_position.setText(score_position);
                    progressDialog.dismiss();
                }
            });
        }
    }
    
    /**
     * Method to start when activity is creating.
     * 
     * @param: Bundle savedInstanceState
     * @return: none
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		e = new Einstellungen(); // Sprache und Spiel Statistiken
		language = e.getSaveEntryImmediately(this, "language");
		
		// Any language other than "de" gets the English layout.
		if(language.equals("de"))
			setContentView(R.layout.nahrung_vs_score);
		else
			setContentView(R.layout.nahrung_vs_score_eng);

		mHandler = new Handler();
		
		moMyThreadClass = new MyThreadClass();
		
		// Get Score (rounded)
		score = getIntent().getExtras().getFloat("gewicht_score");
		// Rounded to three places for both the caption and the upload. The float is widened to
		// double first: 0.1f becomes 0.10000000149011612 and rounds to 0.1.
		score_final2 = roundDouble(score, 3);

		TextView score_view = (TextView) findViewById(R.id.tv_caption_score); // Zeige den score an
		btn_highscorespeichern = (Button) findViewById(R.id.btn_dbspeichern);
		
		// somit werden scores ausgeschlossen, die nicht erreicht wurden
		if (score == -1) {
			
			if(language.equals("de"))
				score_view.setText("Gewichtheben");
			else
				score_view.setText("Weight lifting");
			
			btn_highscorespeichern.setEnabled(false);

		} else {
			
			// Shows the rounded value, so 4.0005 displays as 4.001.
			score_view.setText(String.valueOf(score_final2));	
		}

		// 2 ListViews for top 10 and the top 5-players
		list1 = (ListView) findViewById(R.id.list1); 
		list2 = (ListView) findViewById(R.id.list2);

		// Get the name and the level of your player-avatar
		avatar = e.getSaveEntryName(this, "avatar_name");
		avatar_name = e.getSaveEntryFinal(this, avatar);
		avatar_stufe_zahl = e.getSaveEntryImmediately(this, "avatar_stufe_zahl");

		// Medals
		img_gold = (ImageView) findViewById(R.id.img_gold);
		img_silver = (ImageView) findViewById(R.id.img_silber);
		img_bronze = (ImageView) findViewById(R.id.img_bronze);
		tv_medal = (TextView) findViewById(R.id.tv_medal);
		fr_medal = (FrameLayout) findViewById(R.id.fr_layout_medal);
		
		tv_position = (TextView) findViewById(R.id.tv_caption_score_position);
		
		// Opening or creating a local SQLite-Database
		mHelper = new DatenbankManager(this);
		whenNotExist();
		openDatabase();

		empty1 = (TextView) findViewById(R.id.tv_empty1);
		empty2 = (TextView) findViewById(R.id.tv_empty2);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
		// ##################################### Button interaction ##################################################/
		
		// button to upload the score if a new highscore has been reached
		btn_highscorespeichern.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// is there any internet connection??
				if(isOnline()){
					// then upload score
					clicked();
					ladeaktuellbenoetigteDaten();
				}
				else{
					// then upload nothing
					if(language.equals("de"))
						nichtOnlineAdd();
					else
						nichtOnlineAdd_eng();
				}
				
			}
		});

		
		// button to update any highscore position
		btn_aktualisieren = (Button) findViewById(R.id.btn_aktualisieren);
		btn_aktualisieren.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// is there any internet connection??
				if(isOnline()){
					// ein laufender Thread lädt schon die aktuellen Daten
					if(!moMyThreadClass.isAlive()){
					showProgressDialog();
					
					moMyThreadClass = new MyThreadClass();
					moMyThreadClass.start();
					}
				}
				else{
					// then only show a message
					if(language.equals("de"))
						nichtOnline();
					else
						nichtOnline_eng();
				}

				// Acts only when offline, filling the lists from the local cache; when online, the
				// started thread fills them instead.
				ladeaktuellbenoetigteDaten();

			}
		});
		
		view = findViewById(R.id.mainlayout);
		view.setOnTouchListener(new View.OnTouchListener() {
			// remove helpscreen, when any other part of the screen is pressed
			public boolean onTouch(View v, MotionEvent event) {

				// clicked sets this flag when a medal is shown. Returning false leaves the touch
				// unconsumed for other handlers.
				if (information) {
					Log.e("hi", "ja");
					information = false;
					fr_medal.setVisibility(View.GONE);

				}
				return false;
			}
		});
	}
	
	/**
	 * The dialog is kept in a field because MyThreadClass dismisses it when it posts its results.
	 */
	private void showProgressDialog()
    {
    	if(language.equals("de"))
    		progressDialog = ProgressDialog.show(ActivityHauptspielGewichtScore.this, "", " Lade Daten ...");
		else
			progressDialog = ProgressDialog.show(ActivityHauptspielGewichtScore.this, "", " Loading data ...");
    }
	
	/**
	 * Methode the round a given double entry.
	 * 
	 * @param: double d (which should be rounded), int places (Number of decimal places)
	 * @return: the rounded value
	 */
	public final double roundDouble(double d, int places) {
		// Going through Double.toString rounds the shortest decimal form. With ROUND_HALF_UP,
		// 1.2345 becomes 1.235. new BigDecimal(1.2345) would hold 1.23449999... and round down to
		// 1.234.
		return new BigDecimal(Double.toString(d)).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	
	// #### Datenbankverwaltung #########################################################################################
	/**
	 * Create the local database if it does not exist yet.
	 * 
	 * @param: 
	 * @return: none
	 */
	public void whenNotExist() throws Error {
		try {
			mHelper.createDataBase();

		} catch (IOException mIOException) {
			// The IOException becomes an Error, which onCreate does not catch, so the activity
			// cannot start without its database.
			throw new Error("Unable to create database");
		}
	}

	/**
	 * Open local database to add new entries to it.
	 * 
	 * @param: 
	 * @return: none
	 */
	public void openDatabase() {
		try {
			mHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

	}
	/**
	 * Just a small information when database is updated.
	 * 
	 * @param: 
	 * @return: none
	 */
	public void aktualisiert() {

		Toast.makeText(ActivityHauptspielGewichtScore.this, "Highscore wurde aktualisiert.", Toast.LENGTH_SHORT).show();
	}
	
	public void aktualisiert_eng() {

		Toast.makeText(ActivityHauptspielGewichtScore.this, "Highscore has been updated.", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Small message when no network conection could be established
	 * 
	 * @param: 
	 * @return: none
	 */
	public void nichtOnline() {

		Toast.makeText(ActivityHauptspielGewichtScore.this, "Bitte aktiviere deine Internet Verbindung.", Toast.LENGTH_SHORT).show();
	}
	
	public void nichtOnline_eng() {

		Toast.makeText(ActivityHauptspielGewichtScore.this, "Please activate your network connection.", Toast.LENGTH_SHORT).show();
	}
	
	public void nichtOnlineAdd() {

		Toast.makeText(ActivityHauptspielGewichtScore.this, "Bitte aktiviere deine Internet Verbindung um deinen Highscore Hinzuzufügen.", Toast.LENGTH_LONG).show();
	}
	
	public void nichtOnlineAdd_eng() {

		Toast.makeText(ActivityHauptspielGewichtScore.this, "Please activate your network connection to commit your score.", Toast.LENGTH_LONG).show();
	}
	
	public void nichtOnlineAdd2() {

		Toast.makeText(ActivityHauptspielGewichtScore.this, "Dein Highscore wird hinzugefügt, wenn du das nächste Mal online bist.", Toast.LENGTH_LONG).show();
	}
	// ##################################### Webzugriff Top10 ##################################################/
	/**
	 * Methode the load over internet the scores into the local database.
	 * 
	 * @param: 
	 * @return: none
	 */
	public void webAccess() {
		
		// This method runs on the worker thread, so the placeholders are hidden through the UI
		// thread before the download.
		mHandler.post(new Runnable() {
			public void run() {
				empty1.setVisibility(View.GONE);
				empty2.setVisibility(View.GONE);
			}
		});
		
		ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>(); 
		nameValuePairsWeb.add(new BasicNameValuePair("pStufe", avatar_stufe_zahl)); // Kommuniziere welche stufe wir gespielt haben 
		nameValuePairsWeb.add(new BasicNameValuePair("d1fm968mrx13nqw6pxbecwb5j4cuqfg8om3ivu7qlbh7zq", "YOUR_SERVER_PASSWORD")); // Benötigtes Passwort für den Server

		// Array with the name of every highscore entry
		fillMaps = new ArrayList<HashMap<String, String>>();

		// http post
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("http://highscore.example/highsc/hs_gewicht_highscore_top10.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}
		// convert response to string
		try {
			// The body is decoded as ISO-8859-1 and rejoined line by line with "\n". Any failure
			// while reading lands in the catch below, which sets result to "".
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"iso-8859-1"), 8);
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
	
		
		// Insert downloaded scores into local database 
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDatenbank, "hs_gewicht_highscore_top10"); 
			
		final int helper_name = ih.getColumnIndex("name");
		final int helper_score = ih.getColumnIndex("score");
		
		// parse json data and store into hashmap
		try {
			jArray = new JSONArray(result);

			 spieler_name = new String[jArray.length()];
			 spieler_score = new String[jArray.length()];
			 
			 // The cached table is emptied only after the reply parsed as a JSON array. A failed
			 // download, an empty body or a non-array reply throws before this line, so the rows
			 // stored earlier stay for offline display.
			 mDatenbank.delete("hs_gewicht_highscore_top10", null, null);
			 
			 for (int i = 0; i < jArray.length(); i++) {

				JSONObject json_data = jArray.getJSONObject(i);

				HashMap<String, String> map = new HashMap<String, String>();
				spieler_name[i] = json_data.getString("name");
				spieler_score[i] = json_data.getString("Maxscore");
				
				// The rank is the array index plus one, so element 0 shows "1. ".
				map.put("col_0", (i + 1) + ". ");
				map.put("col_1", spieler_name[i]);
				map.put("col_2", "Score: " + spieler_score[i]);

				fillMaps.add(map);
				
				// encrypt the entries before storing them
				String crypt_name = null;
				// If encryption throws, crypt_name stays null and the row is still inserted with
				// that value.
				try {
					crypt_name = SimpleCrypto.encrypt("YOUR_CRYPTO_KEY",json_data.getString("name"));
						
				} catch (Exception e) {
						e.printStackTrace();
				}
				
				// Add entry to database
				ih.prepareForInsert();
				ih.bind(helper_name, crypt_name);
				
				// encrypt the entries before storing them
				String crypt_score = null;
				try {
					crypt_score = SimpleCrypto.encrypt("YOUR_CRYPTO_KEY",json_data.getString("Maxscore"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Add entry to database
				ih.bind(helper_score, crypt_score);
				ih.execute();
				
			}

		} catch (final JSONException e) {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(getBaseContext(), "No Highscore Found", Toast.LENGTH_LONG).show();
				}
			});
		} catch (final ParseException e) {
			e.printStackTrace();
			
		} finally { 
			
			// Closed in every case, including a JSON failure before any insert.
			ih.close();
		}

		
		// Built even when nothing parsed, so a failed download shows an empty list once attached.
		adapter_access1 = new SimpleAdapter(this, fillMaps, R.layout.highscore_schema, from, to);
	}
	
	// ##################################### Webzugriff Top5 ##################################################/
	/**
	 * Methode the load over internet the top5 scores into the local database.
	 * 
	 * @param: 
	 * @return: none
	 */
	public void webAccess_top5() {

		ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
		nameValuePairsWeb.add(new BasicNameValuePair("pName", avatar_name)); // Download the top5 of your own neighborhood
		nameValuePairsWeb.add(new BasicNameValuePair("pStufe", avatar_stufe_zahl)); // Kommuniziere welche stufe wir gespielt haben
		nameValuePairsWeb.add(new BasicNameValuePair("d1fm968mrx13nqw6pxbecwb5j4cuqfg8om3ivu7qlbh7zq", "YOUR_SERVER_PASSWORD")); // Benötigtes Passwort für den Server

		fillMaps_top5 = new ArrayList<HashMap<String, String>>();
		
		// http post
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("http://highscore.example/highsc/hs_gewicht_highscore_top5.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is_top5 = entity.getContent();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}
		
		// convert response to string
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is_top5,
					"iso-8859-1"), 8);
			sb_top5 = new StringBuilder();
			sb_top5.append(reader.readLine() + "\n");

			String line = "0";
			while ((line = reader.readLine()) != null) {
				sb_top5.append(line + "\n");
			}
			is_top5.close();
			result_top5 = sb_top5.toString();
		} catch (Exception e) {
			Log.e("log_tag", "Error converting result " + e.toString());
			result_top5 = ""; // keine Antwort: wie eine ungültige Liste, der Cache bleibt
		}
		
		// Insert downloaded scores into local database 
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDatenbank, "hs_gewicht_highscore_top5"); 
			
		final int helper_name = ih.getColumnIndex("name");
		final int helper_score = ih.getColumnIndex("score");
		
		// parse json data and store into hashmap
		try {
			jArray_top5 = new JSONArray(result_top5);

			 spieler_name_top5 = new String[jArray_top5.length()];
			 spieler_score_top5 = new String[jArray_top5.length()];
			 
			 // Same rule as for the top 10: rows are deleted only once the reply parsed, so a bad
			 // reply keeps the old cache.
			 mDatenbank.delete("hs_gewicht_highscore_top5", null, null);
			 
			 for (int i = 0; i < jArray_top5.length(); i++) {

				JSONObject json_data = jArray_top5.getJSONObject(i);

				HashMap<String, String> map = new HashMap<String, String>();
				spieler_name_top5[i] = json_data.getString("name");
				// The top 5 reply carries the score under "score", while the top 10 reply uses
				// "Maxscore".
				spieler_score_top5[i] = json_data.getString("score");
				
				map.put("col_0", (i + 1) + ". ");
				map.put("col_1", spieler_name_top5[i]);
				map.put("col_2", "Score: " +  spieler_score_top5[i]);

				fillMaps_top5.add(map);
				
				// encrypt the entries before storing them
				String crypt_name = null;
				try {
					crypt_name = SimpleCrypto.encrypt("YOUR_CRYPTO_KEY",json_data.getString("name"));	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Add entry to database
				ih.prepareForInsert();
				ih.bind(helper_name, crypt_name);
				
				// encrypt the entries before storing them
				String crypt_score = null;
				try {
					crypt_score = SimpleCrypto.encrypt("YOUR_CRYPTO_KEY",json_data.getString("score"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Add entry to database
				ih.bind(helper_score, crypt_score);
				ih.execute();
				
			}

		} catch (final JSONException e) {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(getBaseContext(), "No Highscore Found", Toast.LENGTH_LONG).show();
				}
			});
		} catch (final ParseException e) {
			e.printStackTrace();
			
		} finally { 
			ih.close();
		}
				
		adapter_access_top5 = new SimpleAdapter(this, fillMaps_top5, R.layout.highscore_schema, from, to);
	}
	
	public void webAccess_position() {

		ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
		nameValuePairsWeb.add(new BasicNameValuePair("pName", avatar_name)); // Download your own position
		nameValuePairsWeb.add(new BasicNameValuePair("pStufe", avatar_stufe_zahl)); // Kommuniziere welche stufe wir gespielt haben
		nameValuePairsWeb.add(new BasicNameValuePair("d1fm968mrx13nqw6pxbecwb5j4cuqfg8om3ivu7qlbh7zq", "YOUR_SERVER_PASSWORD")); // Benötigtes Passwort für den Server

		// http post
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("http://highscore.example/highsc/hs_gewicht_highscore_own_top.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is_position = entity.getContent();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}
		
		// convert response to string
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is_position,
					"iso-8859-1"), 8);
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
			result_position = ""; // keine Antwort: wie eine ungültige Liste, der Cache bleibt
		}
		
		// parse json data and read the own position
		try {
			jArray_position = new JSONArray(result_position);
			 // Only the first element's "Position" is read. An empty array throws JSONException,
			 // so score_position and the saved "gewicht_position" keep their earlier values.
			 score_position = jArray_position.getJSONObject(0).getString("Position");
			 // clicked compares this saved value before and after an upload to choose between a
			 // medal and a message.
			 e.setSaveEntry(this, "gewicht_position", score_position);

		} catch (final JSONException e) {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(getBaseContext(), "No Highscore Found", Toast.LENGTH_LONG).show();
				}
			});
		} catch (final ParseException e) {
			e.printStackTrace();
		}
	}
	//<><><><><><><><><><><><><><><><><> UPDATE CODE<><><><><><><><><><><><><><><><><>

	/**
	 * Methode the upload the score of any level over the network into the database.
	 * 
	 * @param: 
	 * @return: boolean (false if the upload failed)
	 */
	public boolean pushToWeb() {

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("http://highscore.example/highsc/hs_gewicht_highscore_go.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsPush));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
			// The result is false only when building or sending the request throws. The HTTP
			// status and the response body are not examined.
			return false;
		}
		return true;
	}
	
	/**
	 * Methode to chek, if any network connection is established.
	 * 
	 * @param: 
	 * @return: boolean (true if the is a network connection found)
	 */
	public boolean isOnline() {
		// With no active network this is null, which counts as offline.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	public boolean isOnline2() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}
	
	 @Override
	 protected void onPause() {
		 // close database, unless the thread still writes to it (then onDestroy closes it)
		 if(!moMyThreadClass.isAlive())
			 mDatenbank.close();
		 
	     super.onPause();
	 }
	 /**
	 * Function applies, when this activity is visible again for the user.
	 * 
	 * @param: 
	 * @return: none
	 */
	 protected void onResume() {
		  super.onResume();
		 
		 // mDatenbank is assigned only here. Every query and insert, including those of the
		 // refresh thread started below, depends on onResume having run first. After onPause
		 // closed the handle, a new one is fetched here.
		 if (mDatenbank == null || !mDatenbank.isOpen()) {
			 mDatenbank = mHelper.getReadableDatabase();
		 }
		 
		 	if(isOnline()){
				
				// ein laufender Thread lädt schon die aktuellen Daten
				if(!moMyThreadClass.isAlive()){
		 		showProgressDialog();
				
				moMyThreadClass = new MyThreadClass();
				moMyThreadClass.start();
				}
			}
			else{
				// then only show a message
				if(language.equals("de"))
					nichtOnline();
				else
					nichtOnline_eng();
			}
  
			ladeaktuellbenoetigteDaten();
		 
	 }

	/**
	 * Load the necessary highscore files.
	 * 
	 * @param: 
	 * @return: none
	 */
	public void ladeaktuellbenoetigteDaten() {
		
		// Offline, the lists are rebuilt from the encrypted local tables written by the last
		// successful download. Online, MyThreadClass supplies the adapters.
		if (!isOnline()) {
			
			loadCursor_top10();
			loadCursor_top5();
			
			avatar_position = e.getSaveEntryImmediately(this, "gewicht_position");
			
			TextView tv_position = (TextView) findViewById(R.id.tv_caption_score_position);
			tv_position.setText(avatar_position);
			
			list1.setAdapter(new ArrayAdapter<EntryObject>(this, R.layout.highscore_schema, eList) {
				public View getView(int position, View convertView, ViewGroup parent) { 

					View row = convertView;

						// A recycled row is reused, and only its three texts are reset for the new
						// position.
						if (convertView == null)
							row = mInflater.inflate(R.layout.highscore_schema, null);

						TextView tv = (TextView) row.findViewById(R.id.tv_ranking);
						TextView tv2 = (TextView) row.findViewById(R.id.tv_highscoreSpalte1);
						TextView tv3 = (TextView) row.findViewById(R.id.tv_highscoreSpalte2);

						tv.setText(String.valueOf(eList.get(position).getPosition()) + ".");
						tv2.setText(eList.get(position).getName());
						tv3.setText("Score: " +  eList.get(position).getScore());
					
					return row;

				}

			});
			
			list2.setAdapter(new ArrayAdapter<EntryObject>(this, R.layout.highscore_schema, eList_top5) {
				public View getView(int position, View convertView, ViewGroup parent) { 

					View row = convertView;

						if (convertView == null)
							row = mInflater2.inflate(R.layout.highscore_schema, null);

						TextView tv = (TextView) row.findViewById(R.id.tv_ranking);
						TextView tv2 = (TextView) row.findViewById(R.id.tv_highscoreSpalte1);
						TextView tv3 = (TextView) row.findViewById(R.id.tv_highscoreSpalte2);

						tv.setText(String.valueOf(eList_top5.get(position).getPosition()) + ".");
						tv2.setText(eList_top5.get(position).getName());
						tv3.setText("Score: " + eList_top5.get(position).getScore());

					return row;
				}

			});
		}
	}
	
	/**
	 * Method for the click of the button to commit a new score into the database.
	 * 
	 * @param: 
	 * @return: none
	 */
	public void clicked() {

		if(isOnline()){

			// Sends the player's name, the score rounded in onCreate and the level played.
			nameValuePairsPush.add(new BasicNameValuePair("name", avatar_name));
			nameValuePairsPush.add(new BasicNameValuePair("score", String.valueOf(score_final2)));
			nameValuePairsPush.add(new BasicNameValuePair("pStufe", avatar_stufe_zahl));
			nameValuePairsPush.add(new BasicNameValuePair("d1fm968mrx13nqw6pxbecwb5j4cuqfg8om3ivu7qlbh7zq", "YOUR_SERVER_PASSWORD")); // Benötigtes Passwort für den Server
		
			// Read before the upload so it can be compared with the value the refresh thread
			// saves.
			String position_before = e.getSaveEntryImmediately(this, "gewicht_position");
		
			if (!pushToWeb()) {
				// upload failed: say so and keep the button
				if(language.equals("de"))
					nichtOnlineAdd();
				else
					nichtOnlineAdd_eng();
				// On a failed upload the method returns before the refresh, so the button stays
				// enabled for another try.
				return;
			}
			
			showProgressDialog();
			
			// A refresh still running is interrupted and replaced, so the join below waits for a
			// thread started after the upload.
			if(moMyThreadClass.isAlive())
				moMyThreadClass.interrupt();
			
			moMyThreadClass = new MyThreadClass();
			moMyThreadClass.start();
			
			try {
				// join blocks until all three downloads finish, so the saved "gewicht_position"
				// read next already holds the position after this upload. If the position request
				// fails, the saved value is unchanged and the two strings compare equal.
				moMyThreadClass.join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			String position_after = e.getSaveEntryImmediately(this, "gewicht_position");

			
			// An unchanged position gives only a message; a changed one shows the medal frame.
			if(position_before.equals(position_after)){
				// if the user's position did not change
				if(position_after.equals("1"))
					Toast.makeText(this, "Du bist bereits 1.! Herzlichen Glückwunsch!", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(this, "Du hast deine Platzierung leider nicht geknackt versuch es gleich nochmal!", Toast.LENGTH_LONG).show();
				
			}
			else{
				// if the user's position changed
				fr_medal.setVisibility(View.VISIBLE);
				
				// Only positions 1 to 3 earn a medal. score_position is the string the finished
				// thread read, and Integer.valueOf throws NumberFormatException if it is not a
				// whole number.
				if (Integer.valueOf(score_position) < 4) {
					switch (Integer.valueOf(score_position)) {
					case 1:
						img_gold.setVisibility(View.VISIBLE);
						tv_medal.setText("Du hast den ersten Platz erreicht und bekommst eine Goldmedaille!");
						tv_medal.setVisibility(View.VISIBLE);
						// Medal counts are kept as strings: read, parse, add one and write back,
						// so "2" becomes "3".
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
					// Set so that the next touch on the main layout hides the medal frame again.
					information = true;
				}
				else{
					Toast.makeText(this, "Herzlichen Glückwunsch du hast den "+position_after+". Platz erreicht!", Toast.LENGTH_LONG).show();
				}
			}
		
			// Reached only after a successful upload; the button stays disabled afterwards.
			btn_highscorespeichern.setEnabled(false); // Button soll deaktiviert werden
		}
		else{
			// then upload nothing
			if(language.equals("de"))
				nichtOnlineAdd();
			else
				nichtOnlineAdd_eng();
		}
	}
	// ############################### Simple Database query #####################################
	/**
	 * Load the top10 scores.
	 * 
	 * @param: 
	 * @return: none
	 */
	public void loadCursor_top10() {

		highscoreCursor_top10 = mDatenbank.rawQuery("SELECT name, score FROM hs_gewicht_highscore_top10", null);
		startManagingCursor(highscoreCursor_top10);
		// setTop10 reads the first row before testing moveToNext, so it must only be called when
		// there is at least one row. An empty table leaves eList and the empty placeholder as they
		// are.
		if (highscoreCursor_top10.getCount() != 0) {

			empty2.setVisibility(View.GONE);
			int position = 1;
			highscoreCursor_top10.moveToFirst();
			setTop10(position);

		} // Ende getCount
	}

	/**
	 * Load the top5 scores.
	 * 
	 * @param: 
	 * @return: none
	 */
	public void loadCursor_top5() {

		highscoreCursor_top5 = mDatenbank.rawQuery("SELECT name, score FROM hs_gewicht_highscore_top5", null);
		startManagingCursor(highscoreCursor_top5);

		Log.e("Count", String.valueOf(highscoreCursor_top5.getCount()));
		// Same guard as for the top 10. The top 5 table hides empty1, while the top 10 table hides
		// empty2.
		if (highscoreCursor_top5.getCount() != 0) {
			Log.e("empty", "yes");
			empty1.setVisibility(View.GONE);
			int position = 1;
			highscoreCursor_top5.moveToFirst();
			setTop5(position);

		} // Ende getCount
	}

	/**
	 * Each top10 entry will be formated properly.
	 * 
	 * @param: int position
	 * @return: none
	 */
	private void setTop10(int position) {

		// We always empty the list so that no old Values remain as top10 entries. Just in case we browse through different levels
		eList.removeAll(eList);
		
		do {

			String name = highscoreCursor_top10.getString(0);
			String scorearr = highscoreCursor_top10.getString(1);

			// decrypt the entries to make it human readable
			try {
				// If decryption throws, the stored text is shown as it is.
				name = SimpleCrypto.decrypt("YOUR_CRYPTO_KEY", name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// decrypt the entries to make it human readable
			try {
				scorearr = SimpleCrypto.decrypt("YOUR_CRYPTO_KEY", scorearr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			// position starts at 1 and grows by one per row. The query has no ORDER BY, so ranks
			// follow the order in which rows are returned.
			EntryObject o = new EntryObject(position, name, scorearr);
			eList.add(o);

			position++;
		} while (highscoreCursor_top10.moveToNext());

	}
	
	/**
	 * Each top5 entry will be formated properly.
	 * 
	 * @param: int position
	 * @return: none
	 */
	private void setTop5(int position) {
		
		// We always empty the list so that no old Values remain as top5 entries. Just in case we browse through different levels.
		eList_top5.removeAll(eList_top5);
		
		do {

			String name = highscoreCursor_top5.getString(0);
			String scorearr = highscoreCursor_top5.getString(1);
			
			// decrypt the entries to make it human readable
			try {
				name = SimpleCrypto.decrypt("YOUR_CRYPTO_KEY", name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// decrypt the entries to make it human readable
			try {
				scorearr = SimpleCrypto.decrypt("YOUR_CRYPTO_KEY", scorearr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			EntryObject o = new EntryObject(position, name, scorearr);
			eList_top5.add(o);

			position++;
		} while (highscoreCursor_top5.moveToNext());
	}
	
	/**
	 * When activity is closing, close the database and finish the activity.
	 * 
	 * @param: 
	 * @return: none
	 */
	public void onDestroy() {
		super.onDestroy();
		// close database
		mDatenbank.close();

		
		try{
			this.finish();
		}
		catch(Exception e){
			
		}
	}	
}
