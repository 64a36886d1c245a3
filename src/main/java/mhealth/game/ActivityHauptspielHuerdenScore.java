package mhealth.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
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
 * Score screen of the hurdle run. Online, a worker thread fetches the top 10, the top 5 and the
 * player's own position from the server and rewrites the two local tables with encrypted rows.
 * Offline, both lists and the position are rebuilt from that local cache and the stored settings.
 */
public class ActivityHauptspielHuerdenScore extends Activity {
	private JSONArray jArray, jArray_top5, jArray_position;
	private ProgressDialog progressDialog;
	private String score_final;
	private String score_position;
	private ListView lv, lv_top5;
	private String result = null;
	private InputStream is = null;
	private StringBuilder sb = null;
	private String[] spieler_name = null, spieler_score = null;
	private String result_top5 = null, result_position = null;
	private InputStream is_top5 = null, is_position = null;
	private StringBuilder sb_top5 = null, sb_position = null;
	private String[] spieler_name_top5 = null, spieler_score_top5 = null;
	private Handler mHandler;	
	private Cursor highscoreCursor_top10, highscoreCursor_top5;
	private ListView list1,list2;
	private SimpleAdapter adapter_access_position,adapter_access_top5,adapter_access1;
	private String[] from = {"col_0", "col_1", "col_2"};
    private int[] to = {R.id.tv_ranking, R.id.tv_highscoreSpalte1, R.id.tv_highscoreSpalte2 };
    private List<HashMap<String, String>> fillMaps,fillMaps_top5;
    private ArrayList<EntryObject> eList = new ArrayList<EntryObject> ();
    private ArrayList<EntryObject> eList_top5 = new ArrayList<EntryObject> ();
    private LayoutInflater mInflater,mInflater2;
    private TextView empty1,empty2;
    private Button btn_highscorespeichern,btn_aktualisieren;
    private String avatar_name, avatar_stufe_zahl,avatar_position;
    private String avatar;
   	private double score_final2;
   	private int position=1;
   	private float score;
   	private FrameLayout fr_medal;
   	private ImageView img_gold,img_silver,img_bronze;
   	private TextView tv_medal;
   	private Einstellungen e;
   	private int goldmedaillen,silbermedaillen,bronzemedaillen;
   	private String goldmedaille,silbermedaille, bronzemedaille;
   	private String language;
   	
   	private View view;
  
   	//Datenbankzugriff
   	private DatenbankManager mHelper;
    private SQLiteDatabase mDatenbank = null;
    private boolean information = false;
    //Threadbedingungen
    private MyThreadClass moMyThreadClass = null;
    
    private ArrayList<NameValuePair> nameValuePairsPush = new ArrayList<NameValuePair>();
    private ArrayList<NameValuePair> nameValuePairsPush_top5 = new ArrayList<NameValuePair>();
    
   
    //Android nativen Activity-Lifecycle (Unterhalb der Threadbedingungen)
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		e = new Einstellungen();
		language = e.getSaveEntryImmediately(this, "language");
		// Only "de" selects the German layout; every other value gets the English one.
		if (language.equals("de")) {
		setContentView(R.layout.nahrung_vs_score);
		} else setContentView(R.layout.nahrung_vs_score_eng);
		mHandler = new Handler();
		moMyThreadClass = new MyThreadClass();
		
		//Scorereceive
		Intent i=getIntent();
		Bundle sscore=i.getExtras();
		// getExtras returns null for an intent without extras. A missing "huerde_score" reads as
		// 0.0.
		score=sscore.getFloat("huerde_score");
		Log.e("nachher", String.valueOf(score));
		//Rundung
		score_final2=roundDouble(score, 3);
		Log.e("score_final2", String.valueOf(score_final2));
		
		//SCore in View schreiben
		TextView score_view=(TextView)findViewById(R.id.tv_caption_score);
		btn_highscorespeichern=(Button)findViewById(R.id.btn_dbspeichern);
		//Bei Score -1 wird nur der Titel angezeigt und das Speichern deaktiviert
		if (score == -1){
			if (language.equals("de")){
			score_view.setText("Hürdenlaufen");
			}else score_view.setText("Hurdle run");
			btn_highscorespeichern.setEnabled(false);
		}else{
		score_view.setText(String.valueOf(score_final2));
		}
		
		
		list1=(ListView)findViewById(R.id.list1);
		list2=(ListView)findViewById(R.id.list2);
		
		//Namentransfer
		avatar=e.getSaveEntryName(this, "avatar_name");
		avatar_name=e.getSaveEntryFinal(this, avatar);
		//Stufentransfer
		avatar_stufe_zahl=e.getSaveEntryImmediately(this, "avatar_stufe_zahl");
		
		//Medaillenanzeige
		img_gold=(ImageView) findViewById(R.id.img_gold);
		img_silver=(ImageView) findViewById(R.id.img_silber);
		img_bronze=(ImageView) findViewById(R.id.img_bronze);
		tv_medal=(TextView) findViewById(R.id.tv_medal);
		fr_medal=(FrameLayout) findViewById(R.id.fr_layout_medal);
		
		//Positionsanzeige
		tv_position=(TextView)findViewById(R.id.tv_caption_score_position);
        
		//Datenbankzugriff
		mHelper = new DatenbankManager(this);
        // The database has to be created before it is opened. A failure while creating throws an
        // Error, which ends the activity.
        whenNotExist();
        openDatabase();
		
		//leerer highscore
		empty1=(TextView)findViewById(R.id.tv_empty1);
		empty2=(TextView)findViewById(R.id.tv_empty2);
		
		//Highscore einfügen und pushen
	      mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      mInflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      btn_highscorespeichern.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// clicked() checks the connection again itself. The reload afterwards only does
				// work if the device has gone offline in the meantime.
				if (isOnline()==true){
					clicked();
					ladeaktuellbenoetigteDaten();
					}else{
						if (language.equals("de")){
						nichtOnlineAdd();}
						else nichtOnlineAdd_eng();
					}
			}
		});
	      
	      //Aktualisieren des Highscores
	      btn_aktualisieren=(Button) findViewById(R.id.btn_aktualisieren);
	      btn_aktualisieren.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (isOnline()==true){
					//Daten von web in handy holen
					//Progressdialog
					//ein laufender Thread lädt schon die aktuellen Daten
					if(!moMyThreadClass.isAlive()){
					showProgressDialog();
					//Thread starten
						moMyThreadClass = new MyThreadClass();
						moMyThreadClass.start();
					}
				}else{
					if (language.equals("de")){
					nichtOnline();}
					else nichtOnline_eng();
				}
				// This only does work when offline, where it fills the lists from the local cache.
				ladeaktuellbenoetigteDaten();
			}
		});
	      
	      view=this.findViewById(R.id.mainlayout);
	      view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//Alles was in false ist, kommt nach einem klick nur auf true. Demnach ist es gleich wieder auf false
				if(information==true){
					Log.e("hi","ja");
					information=false;
					fr_medal.setVisibility(View.GONE);
				}
				// Returning false passes the touch on to the views below.
				return false;
			}
		});
	}
    private void showProgressDialog(){
    	if (language.equals("de")){
		progressDialog=ProgressDialog.show(this, "", " Lade Daten ...");
    	}else progressDialog=ProgressDialog.show(this, "", " Loading data ...");
	 }
    //Rundung der errechneten Nummer
    public final double roundDouble(double d,int places) {
        // The value goes through Double.toString, so BigDecimal rounds the printed decimal, not
        // the full binary expansion. Halves round up, e.g. 0.1235 becomes 0.124.
        return new BigDecimal(Double.toString(d)).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
}
	//Datenbank Methoden----------
		public void whenNotExist() throws Error
		{
			try
			{
				mHelper.createDataBase();
			} catch (IOException ioe)
			{
				// IOException is turned into an unchecked Error, so callers need no throws clause.
				throw new Error("Unable to create database");
			}
		}

		public void openDatabase()
		{
			try
			{
				mHelper.openDataBase();
			} catch (SQLException sqle)
			{
				throw sqle;
			}
		}
	//-----
public void aktualisiert(){
	Toast.makeText(this, "Highscore wurde aktualisiert.", Toast.LENGTH_SHORT).show();
}
public void nichtOnline(){
	Toast.makeText(this, "Bitte aktiviere deine Internet Verbindung.", Toast.LENGTH_SHORT).show();
}
public void nichtOnline_eng(){
	Toast.makeText(this, "Please activate your network connection.", Toast.LENGTH_SHORT).show();
}
public void nichtOnlineAdd(){
	Toast.makeText(this, "Bitte aktiviere deine Internet Verbindung um deinen Highscore Hinzuzufügen.", Toast.LENGTH_LONG).show();
}
public void nichtOnlineAdd_eng(){
	Toast.makeText(this, "Please activate your network connection to commit your score.", Toast.LENGTH_LONG).show();
}
public void nichtOnlineAdd2(){
	Toast.makeText(this, "Dein Highscore wird hinzugefügt, wenn du das nächste Mal online bist.", Toast.LENGTH_LONG).show();
}
	
	//Holt die Daten aus dem Internet
	public void webAccess() {
		// webAccess runs on the worker thread. mHandler was created in onCreate on the main
		// thread, so posted runnables are the only place here where views are changed.
		mHandler.post(new Runnable() {
			public void run() {
				empty1.setVisibility(View.GONE);
				empty2.setVisibility(View.GONE);
			}
		});
		ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
		//Name wird nicht gebraucht, da es Top10-String ist
		
		nameValuePairsWeb.add(new BasicNameValuePair("pStufe", avatar_stufe_zahl));
		nameValuePairsWeb.add(new BasicNameValuePair("d1kn900apq54lsm5vclhgja3w9ysabk2uq6jhz7xjzw7ht",
                "YOUR_HIGHSCORE_PASSWORD"));
		
		
		//Silmuliert Hashtabbelen
		fillMaps = new ArrayList<HashMap<String, String>>();

		// http post
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = null;
			
				httppost = new HttpPost(
				"http://scores.example/highsc/hs_huerde_highscore_top10.php");
			 

			//Übergibt httppost die Connection und die Passwörter aus der Arraylist NVP
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));

			//execute a query
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}

		// convert response to string
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			sb = new StringBuilder();
			//Lies so viele Daten wie nur möglich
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
		
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDatenbank,
                "hs_huerde_highscore_top10");
        //Beachte hier, dass es sich auf die Spalte bezieht hs_huerde_highscore_top10
        final int helper_name = ih.getColumnIndex("name");
        final int helper_score = ih.getColumnIndex("score");
        
		//parse json data
	
		try {String crypt;
			// The response is parsed before the table is deleted, so an empty or unparsable answer
			// leaves the cached top 10 untouched. Only a valid JSON array replaces it.
			jArray = new JSONArray(result);
			
			spieler_name = new String[jArray.length()];
			spieler_score = new String[jArray.length()];
			//Alles löschen
			mDatenbank.delete("hs_huerde_highscore_top10", null, null);
			//Zum Zählen
			
			for (int i = 0; i < jArray.length(); i++) {
				
				// If getJSONObject or getString fails for entry i, the loop ends with only entries
				// 0 to i-1 stored, because the table was already cleared.
				JSONObject json_data = jArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				//Hier entnehmen wir die gewünschten Elemente "name" und "Maxscore"
				//aus der von Internet ausgelesener PHP Datenstruktur
				spieler_name[i] = json_data.getString("name");
				spieler_score[i] = json_data.getString("Maxscore");
				/*
				 * Zähler wird zum Name hinzugefügt
				 */
				map.put("col_0", (i + 1) + ". ");
				map.put("col_1", spieler_name[i]);
				map.put("col_2", "Score: " + spieler_score[i]);
				fillMaps.add(map); //Hier wird map in fillMaps hinzugefügt komplett.
				//Encrypt Namen
				try {
					// A failed encryption binds null, so that row is still inserted with an empty
					// column rather than skipped.
					crypt=SimpleCrypto.encrypt("YOUR_CRYPTO_PASSWORD", json_data.getString("name"));
					} catch (Exception e2) {
					crypt = null;
					e2.printStackTrace();
				}
				// prepareForInsert has to come before each row's binds, otherwise the values would
				// be bound to the previous row's state.
				ih.prepareForInsert();
				ih.bind(helper_name, crypt);
				//Encrypt Score
				try {
					crypt=SimpleCrypto.encrypt("YOUR_CRYPTO_PASSWORD", json_data.getString("Maxscore"));
					} catch (Exception e2) {
					crypt = null;
					e2.printStackTrace();
				}
				ih.bind(helper_score, crypt);
				ih.execute();
			}
			
		} catch (JSONException e) {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(getBaseContext(), "No Highscore Found", Toast.LENGTH_LONG)
							.show();
				}
			});
		} catch (ParseException e1) {
			e1.printStackTrace();
		}finally {
			// The insert helper is closed on every path, including a parse failure.
			ih.close();
		}
		//Dieser Adapter wird in der run() verwendet.
		 adapter_access1 = new SimpleAdapter(this, fillMaps,
                 R.layout.highscore_schema, from,
                 to);
		
	}
	
	/**
	 * Same flow as webAccess, but it also sends pName, writes the top-5 table and reads the score
	 * from the key "score" instead of "Maxscore".
	 */
	public void webAccess_top5() {
				// Namen werden über Einstellungen hinzugefügt
				ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
				nameValuePairsWeb.add(new BasicNameValuePair("pName", avatar_name));
				nameValuePairsWeb.add(new BasicNameValuePair("pStufe", avatar_stufe_zahl));
				nameValuePairsWeb.add(new BasicNameValuePair("d1kn900apq54lsm5vclhgja3w9ysabk2uq6jhz7xjzw7ht",
		                "YOUR_HIGHSCORE_PASSWORD"));
				
				//Silmuliert Hashtabbelen
				fillMaps_top5 = new ArrayList<HashMap<String, String>>();
				
				
				// http post
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = null;
					
						httppost = new HttpPost(
						"http://scores.example/highsc/hs_huerde_highscore_top5.php");
					

					//Übergibt httppost die Connection und die Passwörter aus der Arraylist NVP
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));

					//execute a query	
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					is_top5 = entity.getContent();

				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection" + e.toString());
				}

				// convert response to string
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							is_top5, "iso-8859-1"), 8);
					sb_top5 = new StringBuilder();
					//Lies so viele Daten wie nur möglich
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
				
		        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDatenbank,
		                "hs_huerde_highscore_top5");
		        //Beachte hier, dass es sich auf die Spalte bezieht hs_huerde_highscore_top5
		        final int helper_name = ih.getColumnIndex("name");
		        final int helper_score = ih.getColumnIndex("score");
		        
		        
				//parse json data
			
				try {String crypt;
					jArray_top5 = new JSONArray(result_top5);
					spieler_name_top5 = new String[jArray_top5.length()];
					spieler_score_top5 = new String[jArray_top5.length()];
					//Alles löschen
					mDatenbank.delete("hs_huerde_highscore_top5", null, null);
					//Zum Zählen
					
					for (int i = 0; i < jArray_top5.length(); i++) {
						
						JSONObject json_data = jArray_top5.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						//Hier entnehmen wir die gewünschten Elemente "name" und "score"
						//aus der von Internet ausgelesener PHP Datenstruktur
						spieler_name_top5[i] = json_data.getString("name");
						spieler_score_top5[i] = json_data.getString("score");
						/*
						 * Zähler wird zum Name hinzugefügt
						 */
						map.put("col_0", (i + 1) + ". ");
						map.put("col_1", spieler_name_top5[i]);
						map.put("col_2", "Score: " + spieler_score_top5[i]);
						fillMaps_top5.add(map); //Hier wird map in fillMaps hinzugefügt komplett.
						//Encrypt Namen
						try {
							crypt=SimpleCrypto.encrypt("YOUR_CRYPTO_PASSWORD", json_data.getString("name"));
							} catch (Exception e2) {
							crypt = null;
							e2.printStackTrace();
						}
						ih.prepareForInsert();
						ih.bind(helper_name, crypt);
						//Encrypt Score
						try {
							crypt=SimpleCrypto.encrypt("YOUR_CRYPTO_PASSWORD", json_data.getString("score"));
							} catch (Exception e2) {
							crypt = null;
							e2.printStackTrace();
						}
						ih.bind(helper_score, crypt);
						ih.execute();
					}
				} catch (JSONException e) {
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getBaseContext(), "No Highscore Found", Toast.LENGTH_LONG)
									.show();
						}
					});
				} catch (ParseException e1) {
					e1.printStackTrace();
				}finally {
					ih.close();
				}
				//Dieser Adapter wird in der run() verwendet.
				 adapter_access_top5 = new SimpleAdapter(this, fillMaps_top5,
		                 R.layout.highscore_schema, from,
		                 to);
				
			}
	/**
	 * onCreate assigns this field, and MyThreadClass writes the fetched position into it. The
	 * offline view uses its own local lookup.
	 */
	private TextView tv_position;
	public void webAccess_position() {
				// Namen werden über Einstellungen hinzugefügt
				ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
				nameValuePairsWeb.add(new BasicNameValuePair("pName", avatar_name));
				nameValuePairsWeb.add(new BasicNameValuePair("pStufe", avatar_stufe_zahl));
				nameValuePairsWeb.add(new BasicNameValuePair("d1kn900apq54lsm5vclhgja3w9ysabk2uq6jhz7xjzw7ht",
		                "YOUR_HIGHSCORE_PASSWORD"));
				
				
				// http post
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = null;
					
						httppost = new HttpPost(
						"http://scores.example/highsc/hs_huerde_highscore_own_top.php");
					

					//Übergibt httppost die Connection und die Passwörter aus der Arraylist NVP
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));

					//execute a query	
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					is_position = entity.getContent();

				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection" + e.toString());
				}

				// convert response to string
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							is_position, "iso-8859-1"), 8);
					sb_position = new StringBuilder();
					//Lies so viele Daten wie nur möglich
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
				
	        
				//parse json data
			
				try {
					jArray_position = new JSONArray(result_position);
					// Only the first element's "Position" is used. It is stored under
					// "huerde_position" so that the offline view and clicked() can read it later.
					// On failure, score_position and the stored entry keep their previous values.
					JSONObject json_data = jArray_position.getJSONObject(0);
					
						
						//Hier entnehmen wir die gewünschten Elemente "Position"
						//aus der von Internet ausgelesener PHP Datenstruktur
						score_position = json_data.getString("Position");
						// Here e is the Einstellungen field; the catch parameters named e exist
						// only inside their catch blocks.
						e.setSaveEntry(ActivityHauptspielHuerdenScore.this, "huerde_position", score_position);
					
				} catch (JSONException e) {
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getBaseContext(), "No Highscore Found", Toast.LENGTH_LONG)
									.show();
						}
					});
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				//Class in der run() aktiv, zeigt im TV die Position dem User an
				
				
			}
	
	

	//Highscore wird hier so übermittelt
	public boolean pushToWeb() {
		// true means only that a response arrived. The HTTP status and the body are not checked.
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://scores.example/highsc/hs_huerde_highscore_go.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsPush));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
			return false;
		}
		return true;
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    
	    // There is no active network when getActiveNetworkInfo returns null. A connection that is
	    // still connecting already counts as online.
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	    //Null pt exception bei connectivtitymanager.
		public boolean isOnline2() {
		    ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    
		    return netInfo.isConnectedOrConnecting();
		}
    @Override
	protected void onPause() {
    	
    	//schliessen, ausser der Thread schreibt noch (dann schliesst onDestroy)
    	if(!moMyThreadClass.isAlive())
    		mDatenbank.close();
    	super.onPause();
	}
	 @Override
  protected void onResume() {
  	 
  	 super.onResume();
  	//Datenbank Holt die Daten ==1= Higscore
      if (mDatenbank == null || !mDatenbank.isOpen())
      {
          mDatenbank = mHelper.getReadableDatabase();
      }
      //Angezeigt wird erst dann, wenn es Intnernet verfügbar ist
      if (isOnline()==true){
      //Daten von web in handy holen
      //ein laufender Thread lädt schon die aktuellen Daten
      if(!moMyThreadClass.isAlive()){
      // The dialog is shown only when a new thread starts, so that every dialog is later dismissed
      // by its thread.
      showProgressDialog();
      //Thread starten
      	moMyThreadClass = new MyThreadClass();
      	moMyThreadClass.start();
      }
      }else{
      	if (language.equals("de")){
      	nichtOnline();}
      	else nichtOnline_eng();
      }
      // Offline this shows the cache at once; online it returns without doing anything.
      ladeaktuellbenoetigteDaten();
  	 //AdapterSetzung. Oben wird nur die Daten abgefragt wenn online oder nicht.
      }
  
    /**
     * 
     * 
     * Hier an dieser Stelle ist es ein unterschied, ob jetzt das Spiel online gespielt wird oder nicht.
     * Die getSaveEntryImmediately() Methode von den persönlichen Einstellungen wird hier erstmals verwendet 
     * und es geht um das Ranking. 
     * 	Ein User der noch nicht online spielt, möchte auch nicht in einem Leaderboard gesetzt werden.
     * Er macht sich wenig daraus. Der Spieler der Online ist, hat "Highscore"-Daten. Diese können also nur geholt werden,
     * wenn der Spiel Online ist.
     * 	Ansonsten Entsteht bei der ArrayListen ANzeige ein Fehler.
     * 
     * 
     */
  public void ladeaktuellbenoetigteDaten(){
	  //Da Cursor nur Lokale lesen kann, der 10 ermittelt, wird es bei 0 gesetzt.
	  if (isOnline()==false){
		  
      //Um den Cursor anzuzeigen. Beim Doppelten wird auch hier wiederholt.
      loadCursor_top10();
      loadCursor_top5();
     
      
      /**
       * 
       * Position
       * 
       */
      //Wenn ein User online gewesen ist, so wäre sein eintrag schon da und das Avatar position auch.
      //Das heisst er muss online sich gemeldet haben um seine Position dann zu erfahren.
      avatar_position=e.getSaveEntryImmediately(ActivityHauptspielHuerdenScore.this, "huerde_position");
		TextView tv_position = (TextView) findViewById(R.id.tv_caption_score_position);
        tv_position.setText(avatar_position);
        
      
    // Adapter Setzung---
    //Arrayliste der Daten liegt in eList.
    ArrayAdapter<EntryObject> myArrayAdapterleft = new ArrayAdapter<EntryObject>(this, R.layout.highscore_schema, eList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				if (row == null) {
					row = mInflater.inflate(R.layout.highscore_schema, null);
				}
				TextView tv1 = (TextView) row.findViewById(R.id.tv_ranking);
				TextView tv2 = (TextView) row.findViewById(R.id.tv_highscoreSpalte1);
				TextView tv3 = (TextView) row.findViewById(R.id.tv_highscoreSpalte2);
				// The rank comes from EntryObject, numbered consecutively from 1 in setTop10.
				tv1.setText(String.valueOf(eList.get(position).getPosition()) + ".");
				tv2.setText(eList.get(position).getName());
				tv3.setText("Score: " + eList.get(position).getScore());
				 //Arrayadmpter kennt dann in der eList alle werte.
		        return row;
		    };  

		};
		
	    list1.setAdapter(myArrayAdapterleft);
	    //Hier Top 5 Highscore
	    // Adapter Setzung---
	    ArrayAdapter<EntryObject> myArrayAdapterleft_top5 = new ArrayAdapter<EntryObject>(this, R.layout.highscore_schema, eList_top5) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View row = convertView;
					if (row == null) {
						row = mInflater2.inflate(R.layout.highscore_schema, null);
					}
					TextView tv1 = (TextView) row.findViewById(R.id.tv_ranking);
					TextView tv2 = (TextView) row.findViewById(R.id.tv_highscoreSpalte1);
					TextView tv3 = (TextView) row.findViewById(R.id.tv_highscoreSpalte2);
					tv1.setText(String.valueOf(eList_top5.get(position).getPosition()) + ".");
					tv2.setText(eList_top5.get(position).getName());
					tv3.setText("Score: " + eList_top5.get(position).getScore());
					 //Arrayadmpter kennt dann in der eList alle werte.
			        return row;
			    };  

			};
			
		    list2.setAdapter(myArrayAdapterleft_top5);
    //----		
	     
  }}
  /**
   * The order matters: the old position is read first, then the score is pushed, then a fresh
   * fetch runs and the new position is compared with the old one.
   */
  public void clicked(){
  	
  	if (isOnline()==true){
  	//Füge Daten ein von Highscore            Name den wir für den Spieler hinzufügen(hinzugefügt)
  	nameValuePairsPush.add(new BasicNameValuePair("name", avatar_name));
  	//                             	Score(Hinzugefügt)
  	nameValuePairsPush.add(new BasicNameValuePair("score", String.valueOf(score_final2)));
  	nameValuePairsPush.add(new BasicNameValuePair("pStufe", avatar_stufe_zahl));
  	nameValuePairsPush.add(new BasicNameValuePair("d1kn900apq54lsm5vclhgja3w9ysabk2uq6jhz7xjzw7ht",
              "YOUR_HIGHSCORE_PASSWORD"));
  	
  	//----
  	String position_before=e.getSaveEntryImmediately(this, "huerde_position");
  	//   Push Highscore nach Web
  	if (!pushToWeb()) {
  		//Upload fehlgeschlagen: melden, der Button bleibt
  		if (language.equals("de")){
  		nichtOnlineAdd();}
  		else nichtOnlineAdd_eng();
  		return;
  	}
  	// The dialog is shown before the thread starts, so its posted dismiss has a dialog to close.
  	showProgressDialog();
	//Thread starten
	if(moMyThreadClass.isAlive()){
		moMyThreadClass.interrupt();
	}
	moMyThreadClass = new MyThreadClass();
	moMyThreadClass.start();
	try {
		// join waits until the thread has written the new "huerde_position". The list update the
		// thread posts to mHandler only runs after clicked() returns.
		moMyThreadClass.join();
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
  //----
	String position_after=e.getSaveEntryImmediately(this, "huerde_position");
	// An unchanged position means either the player already holds rank 1 or the new score did not
	// improve the rank.
	if (position_before.equals(position_after)){
		if (position_after.equals("1")){
			Toast.makeText(this, "Du bist bereits 1.! Herzlichen Glückwunsch!",Toast.LENGTH_LONG).show();
		}else Toast.makeText(this, "Du hast deine Platzierung leider nicht geknackt versuch es gleich nochmal!",Toast.LENGTH_LONG).show();
	}
	else{
		//Medaillenanzeige
		fr_medal.setVisibility(View.VISIBLE);
		//Solange es nicht aus dem Top 3 raus fällt, so...
		if (Integer.valueOf(score_position) < 4){
			// Only ranks 1 to 3 reach this switch. Each case shows its medal and adds 1 to the
			// matching counter, e.g. a stored gold count of "2" becomes "3".
			switch (Integer.valueOf(score_position)){
				case 1: img_gold.setVisibility(View.VISIBLE);
				tv_medal.setText("Du hast den ersten Platz erreicht und bekommst eine Goldmedaille!");
				tv_medal.setVisibility(View.VISIBLE);
				//Holt die Anzahl der Goldmedaillen
				goldmedaille=e.getSaveEntryImmediately(this, "avatar_goldmedaillen");
				goldmedaillen=Integer.valueOf(goldmedaille);
				//Erhöht die Goldmedaillen
				goldmedaillen++;
				//Reinschreiben der Goldmedaillen
				e.setSaveEntry(this, "avatar_goldmedaillen", String.valueOf(goldmedaillen));
				break;
				case 2: img_silver.setVisibility(View.VISIBLE);
				tv_medal.setText("Du hast den zweiten Platz erreicht und bekommst eine Silbermedaille!");
				tv_medal.setVisibility(View.VISIBLE);
				silbermedaille=e.getSaveEntryImmediately(this, "avatar_silbermedaillen");
				silbermedaillen=Integer.valueOf(silbermedaille);
				//Erhöht die Silbermedaillen
				silbermedaillen++;
				//Reinschreiben der Silbermedaillen
				e.setSaveEntry(this, "avatar_silbermedaillen", String.valueOf(silbermedaillen));
				break;
				case 3: img_bronze.setVisibility(View.VISIBLE);
				tv_medal.setText("Du hast den dritten Platz erreicht und bekommst eine Bronzemedaille!");
				tv_medal.setVisibility(View.VISIBLE);
				bronzemedaille=e.getSaveEntryImmediately(this, "avatar_bronzemedaillen");
				bronzemedaillen=Integer.valueOf(bronzemedaille);
				//Erhöht die Bronzemedaillen
				bronzemedaillen++;
				//Reinschreiben der Bronzemedaillen
				e.setSaveEntry(this, "avatar_bronzemedaillen", String.valueOf(bronzemedaillen));
				break;
			}
			// This arms the touch listener, which hides the medal frame on the next touch and
			// resets the flag.
			information=true;
		}else{
			Toast.makeText(this, "Herzlichen Glückwunsch du hast den "+position_after+ ". Platz erreicht!", Toast.LENGTH_LONG).show();
		}
	}
  	
  	
  	//Zur Sicherheit Dialog wieder deaktivieren.
  	btn_highscorespeichern.setEnabled(false);
  	}else{
  		//Aktiviere um deine Internetverbindung um deinen Highscore hinzuzufuegen.
  		if (language.equals("de")){
  		nichtOnlineAdd();}
  		else nichtOnlineAdd_eng();
  		
  	}
  	
  }
    //Der Thread übernimmt das Abfragen.
    public class MyThreadClass extends Thread{
  	    @Override
  	    public void run() {
  	    	
  	// Schalte die Funktionen frei, die du nutzen möchtets
  		webAccess();
  		webAccess_top5();
  		webAccess_position();
  	        // Views and adapters may only be changed on the main thread. progressDialog is always
  	        // shown before a thread is started, so dismiss has a dialog to close.
  	        mHandler.post(new Runnable() {
  	                @Override
  	                public void run() {
  	                	
  	                	
  	                //Adapter Setzung---- Adapter kann in mainThread gesetzt werden nur
  	                	list1.setAdapter(adapter_access1);
  	                	list2.setAdapter(adapter_access_top5);
  	                	tv_position.setText(score_position);
  	                	//----
  	                	progressDialog.dismiss();
  	                }
  	        });
  	    }
  	}
    
    /**
     * If the table is empty, setTop10 is not called, so eList keeps its earlier contents and the
     * empty label stays visible.
     */
    public void loadCursor_top10() {
    	//Der Cursor abfragt die Holt die Daten des Highscores
       highscoreCursor_top10 = mDatenbank.rawQuery("SELECT name, score FROM hs_huerde_highscore_top10", null);
       // The activity manages this cursor's lifecycle, so it is not closed by hand.
       startManagingCursor(highscoreCursor_top10);
       
       //Setzt nur Dialog unsichbar, wenn er nicht null ist
       	if(highscoreCursor_top10.getCount() !=0){
       		empty2.setVisibility(View.GONE);
       		//Daten sind drin
       	//die position setzt sich immer weiter wenn man den highscore hinzufügt.
       	int position_top10 = 1;
       //Zeiger
       	highscoreCursor_top10.moveToFirst();
       	//Führe diese Methode aus
       	setTop10(position_top10);
       }
    }
    public void loadCursor_top5() {
    	//Der Cursor abfragt die Holt die Daten des Highscores
       highscoreCursor_top5 = mDatenbank.rawQuery("SELECT name, score FROM hs_huerde_highscore_top5", null);
       startManagingCursor(highscoreCursor_top5);
       Log.e("Count", String.valueOf(highscoreCursor_top5.getCount()));
      
       if(highscoreCursor_top5.getCount() !=0){
    	   Log.e("empty", "yes");
    	   empty1.setVisibility(View.GONE);
    	//die position setzt sich immer weiter wenn man den highscore hinzufügt.
       	int position_top5 = 1;
       //Zeiger
       	highscoreCursor_top5.moveToFirst();
       	//Führe diese Methode aus
       	setTop5(position_top5);
       }
    }
  /**
   * If decryption fails, the stored text is shown as it is. The old list is cleared first, so
   * positions restart at position_.
   */
  private void setTop10(int position_){
	//Löscht die alte ArrayList
   	eList.removeAll(eList);
   	do{
   		String name=highscoreCursor_top10.getString(0);
   		String scorearr=highscoreCursor_top10.getString(1);
   		
		try {
			name= SimpleCrypto.decrypt("YOUR_CRYPTO_PASSWORD", name);
			} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			scorearr= SimpleCrypto.decrypt("YOUR_CRYPTO_PASSWORD", scorearr);
			} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		EntryObject o=new EntryObject(position_, name, scorearr);
		//Jede Spalte wird dem ELement hinzugefügt
		eList.add(o);
		//und fährt weiter ...
		position_++;
	}while(highscoreCursor_top10.moveToNext());
	
  }
  /**
   * Same as setTop10, for the top-5 cursor and eList_top5.
   */
  private void setTop5 (int position_){
	//Löscht die alte ArrayList
   	eList_top5.removeAll(eList_top5);
   	do{
   		String name=highscoreCursor_top5.getString(0);
   		String scorearr=highscoreCursor_top5.getString(1);
   		
		try {
			name= SimpleCrypto.decrypt("YOUR_CRYPTO_PASSWORD", name);
			} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			scorearr= SimpleCrypto.decrypt("YOUR_CRYPTO_PASSWORD", scorearr);
			} catch (Exception e2) {
			e2.printStackTrace();
		}
		EntryObject o=new EntryObject(position_, name, scorearr);
		//Jede Spalte wird dem ELement hinzugefügt
		eList_top5.add(o);
		//und fährt weiter ...
		position_++;
	}while(highscoreCursor_top5.moveToNext());
}
  @Override
public void onDestroy() {
	super.onDestroy();
    mDatenbank.close();
    try {
        this.finish();
    } catch (Exception e){
    	
    }	    
}
 }
