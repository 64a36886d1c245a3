/*
 * Shows the result of a discus throw and keeps the discus highscore lists in step with a web
 * server, using a local SQLite database as an offline cache. When the device is online, onResume
 * and the refresh button start a MyThreadClass worker. It runs webAccess, webAccess_top5 and
 * webAccess_position in that order, rewrites the two cache tables with encrypted rows, and posts
 * the finished adapters and position back to the UI thread through mHandler. When offline,
 * ladeaktuellbenoetigteDaten rebuilds both lists from the cache tables instead. Submitting a score
 * posts it with pushToWeb and then reruns and joins the worker. The stored "diskus_position" value
 * from before and after is compared to decide on a toast or a medal. mDatenbank is opened in
 * onResume and closed in onPause or onDestroy, and every fetch and cache read needs it open.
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

public class ActivityHauptspielDiskussScore extends Activity {
	
	/**
	 * Settings store used for language, avatar data, medal counts and the cached "diskus_position"
	 * value; all values are read and written as strings.
	 */
	private Einstellungen e;
	private String avatar;
	private String avatar_name;
	private String avatar_stufe_zahl;
	private String avatar_position;
	private String goldmedaille;
	private int goldmedaillen;
	private String silbermedaille;
	private int silbermedaillen;
	private String bronzemedaille;
	private int bronzemedaillen;
	/**
	 * Response text of the last top-10 request; set to "" when reading fails, so the JSON parse
	 * fails and the cache table is left untouched.
	 */
	private String result = null;
    private InputStream is = null;
    private StringBuilder sb=null;
	private String[] spieler_name=null;
	private String score_position;
	private String[] spieler_score=null;
	private String result_top5= null;
	private String result_position=null;
    private InputStream is_top5 = null;
    private InputStream is_position = null;
    private StringBuilder sb_top5=null;
    private StringBuilder sb_position=null;
    private JSONArray jArray;
    private JSONArray jArray_position;
    private JSONArray jArray_top5;
	private String[] spieler_name_top5=null;
	private String[] spieler_score_top5=null;
    /**
     * Form fields for pushToWeb; clicked appends to this list and nothing else fills it, so it
     * must be filled before pushToWeb is called.
     */
    private ArrayList<NameValuePair> nameValuePairsPush = new ArrayList<NameValuePair>();
    private ArrayList<NameValuePair> nameValuePairsPush_top5 = new ArrayList<NameValuePair>();
    /**
     * Top-10 rows decrypted from the cache table, shown in list1 only while offline; setTop10
     * clears and refills it.
     */
    private ArrayList<EntryObject> eList = new ArrayList<EntryObject>();
	/**
	 * Same as eList, but for the second list shown in list2.
	 */
	private ArrayList<EntryObject> eList_top5 = new ArrayList<EntryObject>();
	private ImageView img_gold;
	private ImageView img_silver;
	private ImageView img_bronze;
	private TextView tv_medal;
	private FrameLayout fr_medal;
	private Handler mHandler;
	private ProgressDialog progressDialog;
	private String language;
	private float score;
	private double score_final2;
	private String score_final;
	private List <HashMap<String, String>> fillMaps;
	private List <HashMap<String, String>> fillMaps_top5;
	private DatenbankManager mHelper;
	private Cursor highscoreCursor_top10;
	private Cursor highscoreCursor_top5;
	private LayoutInflater mInflater;
	private LayoutInflater mInflater2;
	private Button btn_aktualisieren;
	private Button btn_highscorespeichern;
	private ListView lv;
	private ListView lv_top5;
	private TextView empty1;
	private TextView empty2;
	private TextView tv_position;
	private SimpleAdapter adapter_access1;
	private SimpleAdapter adapter_access_top5;
	private SimpleAdapter adapter_access_position;
	/**
	 * Map keys written by the webAccess methods; each key is bound to the TextView at the same
	 * index in to, so both arrays must keep the same order and length.
	 */
	private String[] from = { "col_0", "col_1", "col_2" };
	private int[] to = { R.id.tv_ranking, R.id.tv_highscoreSpalte1, R.id.tv_highscoreSpalte2 };
	private int position=1;
    private SQLiteDatabase mDatenbank=null;
    /**
     * True while the medal overlay is showing; the next touch on the main layout hides the overlay
     * and resets this flag.
     */
    private boolean information=false;
    /**
     * Current fetch worker; a Java Thread can be started only once, so every refresh creates a new
     * instance instead of restarting this one.
     */
    private MyThreadClass moMyThreadClass=null;
    private View view;
	private ListView list1,list2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Gemeinsame Einstellungen Datei
		e= new Einstellungen();
		// Only the exact value "de" selects the German layout and texts; any other value gives the
		// English ones.
		language = e.getSaveEntryImmediately(this,"language");
		if (language.equals("de")) {
		setContentView(R.layout.nahrung_vs_score);
		}
		else {
			setContentView(R.layout.nahrung_vs_score_eng);	
		}
		mHandler = new Handler();
		moMyThreadClass= new MyThreadClass();
		//Spiel details
		score = getIntent().getExtras().getFloat("diskus_score");
		Log.e("nachher", String.valueOf(score));
		// Rounded to three places for display and upload, e.g. 12.3456 becomes 12.346.
		score_final2=roundDouble(score,3);
		Log.e("score_final2", String.valueOf(score_final2));
		TextView score_view = (TextView) findViewById(R.id.tv_caption_score);
		btn_highscorespeichern = (Button) findViewById(R.id.btn_dbspeichern);
		if (score==-1) {
			if (language.equals("de")) {
			score_view.setText("Diskus werfen");
		}
			else {
				score_view.setText("Discus");
			}
			btn_highscorespeichern.setEnabled(false);
		}
		else {
		score_view.setText(String.valueOf(score_final2));
		}
		list1 = (ListView) findViewById(R.id.list1);
		list2 = (ListView) findViewById(R.id.list2);
		//avatar details bei der mainwelt
		avatar = e.getSaveEntryName(this,"avatar_name");
		avatar_name = e.getSaveEntryFinal(this,avatar);
		avatar_stufe_zahl = e.getSaveEntryImmediately(this,"avatar_stufe_zahl");
		img_gold = (ImageView) findViewById(R.id.img_gold); 
		img_silver = (ImageView) findViewById(R.id.img_silber); 
		img_bronze= (ImageView) findViewById(R.id.img_bronze);
		tv_medal = (TextView) findViewById(R.id.tv_medal);
		fr_medal = (FrameLayout) findViewById(R.id.fr_layout_medal);
		tv_position = (TextView) findViewById(R.id.tv_caption_score_position);
		//Datenbank für neue Einträge dient als Cache
		mHelper = new DatenbankManager(this);
	    // Creates the database file if needed before it is opened; opening first could fail on a
	    // fresh install.
	    whenNotExist();
	    openDatabase();
	    empty1 = (TextView) findViewById(R.id.tv_empty1);
	    empty2 = (TextView) findViewById(R.id.tv_empty2);
		mInflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater2= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    //Highscore Eintrag
		btn_highscorespeichern.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ladeaktuellbenoetigteDaten only does work when offline, so after a successful
				// submit it does nothing; the refreshed lists come from the worker's UI post.
				if (isOnline()) {
				clicked();
				ladeaktuellbenoetigteDaten();
				}
				else {
					if (language.equals("de")) {
						nichtOnlineAdd();
					}
					else {
						nichtOnlineAdd_eng();
					}
				}
			}});
		//Aktualisieren der Liste
		btn_aktualisieren = (Button) findViewById(R.id.btn_aktualisieren);
		btn_aktualisieren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOnline()) {
					// ein laufender Thread lädt schon die aktuellen Daten
					if(!moMyThreadClass.isAlive()){
					showProgressDialog();
					moMyThreadClass= new MyThreadClass();
					moMyThreadClass.start();
					}
				}
				else {
					if (language.equals("de")) {
					nichtOnline();
					}
					else {
						nichtOnline_eng();
					}
				}
				
				// Runs whether or not the device is online; offline it reloads both lists and the
				// position from the cache.
				ladeaktuellbenoetigteDaten();
			}});
		


		//Medaillenmeldung
        
		view = findViewById(R.id.mainlayout);
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the touch still reaches other listeners while it closes the
				// overlay.
				if (information) {
					Log.e("hi", "ja");
					information=false;
					fr_medal.setVisibility(View.GONE);
				}
				return false;
			}
		});

	}
	public final double roundDouble(double d, int places) {
	   	 
	   	  // The double goes through Double.toString so BigDecimal rounds its short decimal form,
	   	  // not the exact binary value; for example, 2.0005 rounds HALF_UP to 2.001.
	   	  return new BigDecimal(Double.toString(d)).setScale(
	   			       places, BigDecimal.ROUND_HALF_UP).doubleValue();
	  	}	
	//Ladekreis bei aktualisieren der Highscore anzeigen.
	private void showProgressDialog(){
		if (language.equals("de")) {
		// The dialog is kept in progressDialog so the worker's UI post can dismiss it.
		progressDialog = ProgressDialog.show(ActivityHauptspielDiskussScore.this, "", " Lade Daten ...");
		}
		else {
			progressDialog = ProgressDialog.show(ActivityHauptspielDiskussScore.this, "", " Loading data ...");
		}
	}

	/**
	 * Turns an IOException from the helper into an Error, so a database that cannot be created
	 * stops onCreate.
	 */
	public void whenNotExist() throws Error{
	   	  try {
	   		 mHelper.createDataBase();
	   	  } catch (IOException ioe) {
	   	   throw new Error("Unable to create database");
	   	  }
	   }
	/**
	 * Rethrows an SQLException unchanged, so a failure to open the database is not hidden.
	 */
	public void openDatabase() {
		try {
		 	mHelper.openDataBase();
		}
		catch(SQLException sqle){
		 	throw sqle;
		}	    
	}
	public void aktualisiert() {
		Toast.makeText(this, "Highscore wurde aktualisiert.", Toast.LENGTH_SHORT).show();
	}
	public void nichtOnline() {
		Toast.makeText(this, "Bitte aktiviere deine Internet Verbindung.", Toast.LENGTH_SHORT).show();
	}
	public void nichtOnline_eng() {
		Toast.makeText(this, "Please activate your network connection.", Toast.LENGTH_SHORT).show();
	}
	public void nichtOnlineAdd() {
		Toast.makeText(this, "Bitte aktiviere deine Internet Verbindung um deinen Highscore Hinzuzufügen.", Toast.LENGTH_LONG).show();
	}
	public void nichtOnlineAdd_eng() {
		Toast.makeText(this, "Please activate your network connection to commit your score.", Toast.LENGTH_LONG).show();
	}
	public void nichtOnlineAdd2() {
		Toast.makeText(this, "Dein Highscore wird hinzugefügt, wenn du das nächste Mal online bist.", Toast.LENGTH_LONG).show();
	}
   /**
    * Runs on the worker thread: fetches the top-10 list, replaces the cached rows and builds
    * adapter_access1 without attaching it.
    */
   public void webAccess(){
   	// The empty-list labels are views, so they are hidden by a post to the UI thread rather than
   	// directly from the worker.
   	mHandler.post(new Runnable() {
   		public void run() {
   			empty1.setVisibility(View.GONE);
   			empty2.setVisibility(View.GONE);
   		}
   	});
    //Bei Erfolg sollte die Datenbank gelöscht werden
   	ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
   	nameValuePairsWeb.add(new BasicNameValuePair("pStufe",avatar_stufe_zahl));
   	nameValuePairsWeb.add(new BasicNameValuePair("d1fm968mrx13nqw6pxbecwb5j4cuqfg8om3ivu7qlbh7zq","YOUR_HIGHSCORE_PASSWORD"));
    // A new list on every call, so a failed fetch yields an adapter with no rows rather than the
    // rows from the previous fetch.
    fillMaps = new ArrayList<HashMap<String, String>>();

    try{
    HttpClient httpclient = new DefaultHttpClient();
    HttpPost httppost = new HttpPost("http://highscore.example/highsc/hs_diskus_highscore_top10.php");
    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));
    HttpResponse response = httpclient.execute(httppost);
    HttpEntity entity = response.getEntity();
    is = entity.getContent();
    }catch(Exception e2){
        // On failure, is keeps whatever it held before, and the read below then fails into the
        // catch that sets result to "".
        Log.e("log_tag", "Error in http connection"+e2.toString());
    }

    //convert response to string
    try{
        // Reads the body as ISO-8859-1 text with an 8-character buffer.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
        sb = new StringBuilder();
        // The first line is read outside the loop; an empty body therefore gives the text
        // "null\n", which the JSON parse rejects.
        sb.append(reader.readLine() + "\n");
         String line="0";
        while ((line = reader.readLine()) != null) {
                         sb.append(line + "\n");
                }
        is.close();
        result=sb.toString();
    }catch(Exception e){
        Log.e("log_tag", "Error converting result "+e.toString());
        result = ""; // keine Antwort: wie eine ungültige Liste, der Cache bleibt
    }
    // Column indexes are looked up once and reused for every row inserted below.
    DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDatenbank,"hs_diskus_highscore_top10");
    final int helper_name = ih.getColumnIndex("name");
    final int helper_score = ih.getColumnIndex("score");
    try{
        // The response is parsed before the table is cleared, so a response that is not a JSON
        // array leaves the old cached rows in place.
        jArray = new JSONArray(result);
        spieler_name=new String[jArray.length()];
        spieler_score=new String[jArray.length()];
        // From here, the table holds only what this response supplies; a missing key part-way
        // through leaves just the rows inserted before it.
        mDatenbank.delete("hs_diskus_highscore_top10", null, null);
        for(int i=0;i<jArray.length();i++){
            JSONObject json_data = jArray.getJSONObject(i);
            HashMap<String, String> map = new HashMap<String, String>();
            spieler_name[i]=json_data.getString("name");
            // This list's server field for the score is "Maxscore", unlike "score" in
            // webAccess_top5.
            spieler_score[i]=json_data.getString("Maxscore");
            // The rank is the array index plus one, e.g. index 0 is shown as "1. ", so the
            // server's order sets the ranking.
            map.put("col_0",(i+1)+". ");
            map.put("col_1",spieler_name[i]);
            map.put("col_2","Score"+": "+spieler_score[i]);
    		fillMaps.add(map);
    		String crypt_name = null;
	  	    try {
	  	    	// If encryption throws, crypt_name stays null and a null is bound for that column.
	  	    	crypt_name = SimpleCrypto.encrypt("YOUR_CRYPTO_PASSWORD", json_data.getString("name"));
	  	    } catch (Exception e1) {
	  	    	e1.printStackTrace();
	  		}
    		ih.prepareForInsert();
    		ih.bind(helper_name,crypt_name);
    		String crypt_score = null;
	  	    try {
	  	    	crypt_score = SimpleCrypto.encrypt("YOUR_CRYPTO_PASSWORD", json_data.getString("Maxscore"));
	  	    } catch (Exception e1) {
	  	    	e1.printStackTrace();
	  		}
	  	    ih.bind(helper_score,crypt_score);
    		ih.execute();
			}    
        }
        catch(JSONException e1){
        	mHandler.post(new Runnable() {
        		public void run() {
        			Toast.makeText(getBaseContext(), "No Highscore Found", Toast.LENGTH_LONG).show();
        		}
        	});
        } catch (ParseException e1) {
		e1.printStackTrace();
	} finally {
		 // The insert helper is closed on every path, including the parse failure.
		 ih.close();
	}
    // Built here but attached to list1 later, in the worker's UI post.
    adapter_access1 = new SimpleAdapter(this,fillMaps, R.layout.highscore_schema, from,to);
   				
}
   
   /**
    * Same flow as webAccess for the second list; the request also sends the avatar name, and each
    * row's score field is "score".
    */
   public void webAccess_top5(){
	    //Bei Erfolg sollte die Datenbank gelöscht werden
	   	ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
	   	nameValuePairsWeb.add(new BasicNameValuePair("pName",avatar_name)); 
	   	nameValuePairsWeb.add(new BasicNameValuePair("pStufe",avatar_stufe_zahl));
	   	nameValuePairsWeb.add(new BasicNameValuePair("d1fm968mrx13nqw6pxbecwb5j4cuqfg8om3ivu7qlbh7zq","YOUR_HIGHSCORE_PASSWORD"));
	    // Rebuilt on every call, as in webAccess, so a failed fetch gives an empty second list.
	    fillMaps_top5 = new ArrayList<HashMap<String, String>>();

	    try{
	    HttpClient httpclient_top5 = new DefaultHttpClient();
	    HttpPost httppost_top5 = new HttpPost("http://highscore.example/highsc/hs_diskus_highscore_top5.php");
	    httppost_top5.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));
	    HttpResponse response_top5 = httpclient_top5.execute(httppost_top5);
	    HttpEntity entity_top5 = response_top5.getEntity();
	    is_top5 = entity_top5.getContent();
	    }catch(Exception e3){
	        Log.e("log_tag", "Error in http connection"+e3.toString());
	    }

	    //convert response to string
	    try{
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is_top5,"iso-8859-1"),8);
	        sb_top5 = new StringBuilder();
	        sb_top5.append(reader.readLine() + "\n");
	         String line_top5="0";
	        while ((line_top5 = reader.readLine()) != null) {
	            sb_top5.append(line_top5 + "\n");
	           }
	        is_top5.close();
	        result_top5=sb_top5.toString();
	    }catch(Exception e){
	        Log.e("log_tag", "Error converting result "+e.toString());
	        // An empty text makes the JSON parse below fail, so the cached second list is kept.
	        result_top5 = ""; // keine Antwort: wie eine ungültige Liste, der Cache bleibt
	    }
	    DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDatenbank,"hs_diskus_highscore_top5");
	    final int helper_name = ih.getColumnIndex("name");
	    final int helper_score = ih.getColumnIndex("score");
	    
	    try{
	        // Parsing happens before the delete, so an invalid response keeps the cached rows.
	        jArray_top5 = new JSONArray(result_top5);
	        spieler_name_top5=new String[jArray_top5.length()];
	        spieler_score_top5=new String[jArray_top5.length()];
	        mDatenbank.delete("hs_diskus_highscore_top5", null, null);
	        for(int i=0;i<jArray_top5.length();i++){
	            JSONObject json_data = jArray_top5.getJSONObject(i);
	            HashMap<String, String> map = new HashMap<String, String>();
	            spieler_name_top5[i]=json_data.getString("name");
	            spieler_score_top5[i]=json_data.getString("score");
	            map.put("col_0",(i+1)+". ");
	            map.put("col_1",spieler_name_top5[i]);
	            map.put("col_2","Score"+": "+spieler_score_top5[i]);
	    		fillMaps_top5.add(map);
	    		String crypt_name = null;
		  	    try {
		  	    	crypt_name = SimpleCrypto.encrypt("YOUR_CRYPTO_PASSWORD", json_data.getString("name"));
		  	    } catch (Exception e1) {
		  	    	e1.printStackTrace();
		  		}
	    		ih.prepareForInsert();
	    		ih.bind(helper_name,crypt_name);
	    		String crypt_score = null;
		  	    try {
		  	    	crypt_score = SimpleCrypto.encrypt("YOUR_CRYPTO_PASSWORD", json_data.getString("score"));
		  	    } catch (Exception e1) {
		  	    	e1.printStackTrace();
		  		}
		  	    ih.bind(helper_score,crypt_score);
	    		ih.execute();   
	        }
	        }
	        catch(JSONException e4){
	        	mHandler.post(new Runnable() {
        		public void run() {
        			Toast.makeText(getBaseContext(), "No Highscore Found", Toast.LENGTH_LONG).show();
        		}
        	});
	        } catch (ParseException e1) {
			e1.printStackTrace();
		} finally {
			 ih.close();
		}
	    // Attached to list2 by the worker's UI post.
	    adapter_access_top5 = new SimpleAdapter(this,fillMaps_top5, R.layout.highscore_schema, from,to);
	   				
	}
	   /**
	    * Asks the server for the avatar's own rank and stores it in score_position and in the
	    * "diskus_position" setting.
	    */
	   public void webAccess_position(){
		   	ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
		   	nameValuePairsWeb.add(new BasicNameValuePair("pName",avatar_name)); 
		   	nameValuePairsWeb.add(new BasicNameValuePair("pStufe",avatar_stufe_zahl));
		   	nameValuePairsWeb.add(new BasicNameValuePair("d1fm968mrx13nqw6pxbecwb5j4cuqfg8om3ivu7qlbh7zq","YOUR_HIGHSCORE_PASSWORD"));

		    try{
		    HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost("http://highscore.example/highsc/hs_diskus_highscore_own_top.php");
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));
		    HttpResponse response = httpclient.execute(httppost);
		    HttpEntity entity = response.getEntity();
		    is_position = entity.getContent();
		    }catch(Exception e2){
		        Log.e("log_tag", "Error in http connection"+e2.toString());
		    }

		    //convert response to string
		    try{
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is_position,"iso-8859-1"),8);
		        sb_position = new StringBuilder();
		        sb_position.append(reader.readLine() + "\n");
		         String line="0";
		        while ((line = reader.readLine()) != null) {
		                         sb_position.append(line + "\n");
		                }
		        is_position.close();
		        result_position=sb_position.toString();
		    }catch(Exception e){
		        Log.e("log_tag", "Error converting result "+e.toString());
		        result_position = ""; // keine Antwort: wie eine ungültige Liste
		    }

		    try{
		        jArray_position = new JSONArray(result_position);
		            // Only the first array element is read; an empty array throws JSONException,
		            // so the previous position is kept.
		            JSONObject json_data = jArray_position.getJSONObject(0);
		            score_position = json_data.getString("Position");
		            // This stored value is what clicked compares before and after a submit, and
		            // what the offline view shows.
		            e.setSaveEntry(this, "diskus_position", score_position);
		    		}    
		        catch(JSONException e1){
		        	mHandler.post(new Runnable() {
		        		public void run() {
		        			Toast.makeText(getBaseContext(), "No Highscore Found", Toast.LENGTH_LONG).show();
		        		}
		        	});
		        } catch (ParseException e1) {
				e1.printStackTrace();
			}
	   	}
	/**
	 * Sends nameValuePairsPush and returns true as soon as the response body stream is obtained;
	 * the body itself is not read.
	 */
	public boolean pushToWeb() {
		 HttpClient httpclient_Inner;
		    try{
			        httpclient_Inner = new DefaultHttpClient();
			        HttpPost httppost_Inner = new HttpPost("http://highscore.example/highsc/hs_diskus_highscore_go.php");
			        httppost_Inner.setEntity(new UrlEncodedFormEntity(nameValuePairsPush));

			        HttpResponse response = httpclient_Inner.execute(httppost_Inner);
			        HttpEntity entity = response.getEntity();
			        is = entity.getContent();
			        }catch(Exception e){
			            Log.e("log_tag", "Error in http connection"+e.toString());
			            // Any exception while connecting or sending counts as a failed upload, and
			            // clicked then keeps the button enabled.
			            return false;
			        }
		    return true;
	}

   /* 
    * Check ob Internet zur Verfügung steht
    */
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	/**
	 * Same connectivity test as isOnline, but it reads the active network info without first
	 * checking it for null.
	 */
	public boolean isOnline2() {
		ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo.isConnectedOrConnecting()) {
		        return true;
		    }
		    return false;
	}
	
	
	@Override
	protected void onPause() {
		// schliessen, ausser der Thread schreibt noch (dann schliesst onDestroy)
		if(!moMyThreadClass.isAlive())
			mDatenbank.close();
		super.onPause();
	}
    
    @Override  
    protected void onResume() {  
    	super.onResume();
    	// onPause may have closed the database, so it is reopened here before any fetch or cache
    	// read uses it.
    	if (mDatenbank == null || !mDatenbank.isOpen() ) {
    		mDatenbank = mHelper.getReadableDatabase();
    	}
		// Same refresh logic as the refresh button: one worker at a time, and an offline toast
		// otherwise.
		if (isOnline()) {
			// ein laufender Thread lädt schon die aktuellen Daten
			if(!moMyThreadClass.isAlive()){
			showProgressDialog();
			moMyThreadClass= new MyThreadClass();
			moMyThreadClass.start();
			}
		}
		else {
			if (language.equals("de")) {
			nichtOnline();
			}
			else {
				nichtOnline_eng();
			}
		}
		ladeaktuellbenoetigteDaten();
    }
    /**
     * Does nothing while online; offline it fills both lists and the position caption from the
     * cache tables and settings.
     */
    public void ladeaktuellbenoetigteDaten() {
    	
    	if (!isOnline()) {
    	// Fills eList only when the table has rows; otherwise eList keeps its previous contents.
    	loadCursor_top10();
    	loadCursor_top5();
    	avatar_position = e.getSaveEntryImmediately(this,"diskus_position");
    	TextView tv_position = (TextView) findViewById(R.id.tv_caption_score_position);
    	tv_position.setText(avatar_position);
		// The adapter draws each row itself and reuses convertView when one is given, so rows
		// scrolled off screen are recycled instead of inflated again.
		list1.setAdapter(new ArrayAdapter<EntryObject>(this, R.layout.highscore_schema, eList) {
	    	public View getView(int position, View convertView, ViewGroup parent) {
	            View row;
	            if (convertView == null) {
	                row = mInflater.inflate(R.layout.highscore_schema, null);
	            }else {
	                row = convertView;
	            }
	            TextView tv = (TextView) row.findViewById(R.id.tv_ranking);
	            TextView tv2 = (TextView) row.findViewById(R.id.tv_highscoreSpalte1);
	            TextView tv3 = (TextView) row.findViewById(R.id.tv_highscoreSpalte2);
	            // Rank shown as the position stored in the entry followed by a dot, e.g. 3 becomes
	            // "3.".
	            tv.setText(String.valueOf(eList.get(position).getPosition())+".");
	            tv2.setText(eList.get(position).getName());
	            tv3.setText("Score: " + eList.get(position).getScore());
	          return row;
	        }
    });
		list2.setAdapter(new ArrayAdapter<EntryObject>(this, R.layout.highscore_schema, eList_top5) {
	    	public View getView(int position, View convertView, ViewGroup parent) {
	            View row;
	            if (convertView == null) {
	                row = mInflater2.inflate(R.layout.highscore_schema, null);
	            }else {
	                row = convertView;
	            }
	            TextView tv = (TextView) row.findViewById(R.id.tv_ranking);
	            TextView tv2 = (TextView) row.findViewById(R.id.tv_highscoreSpalte1);
	            TextView tv3 = (TextView) row.findViewById(R.id.tv_highscoreSpalte2);
	            tv.setText(String.valueOf(eList_top5.get(position).getPosition())+".");
	            tv2.setText(eList_top5.get(position).getName());
	            tv3.setText("Score: " + eList_top5.get(position).getScore());
	          return row;
	        }
    });
    	}
    }
	/**
	 * Submits the current score, refreshes all data and then rewards a changed rank; it runs on
	 * the UI thread and blocks it while the fetch is joined.
	 */
	public void clicked() {
		if (isOnline()) {
		// The four form fields for pushToWeb, with the score as the three-place rounded value.
		nameValuePairsPush.add(new BasicNameValuePair("name",avatar_name));
		nameValuePairsPush.add(new BasicNameValuePair("score",String.valueOf(score_final2)));
		nameValuePairsPush.add(new BasicNameValuePair("pStufe",avatar_stufe_zahl));
		nameValuePairsPush.add(new BasicNameValuePair("d1fm968mrx13nqw6pxbecwb5j4cuqfg8om3ivu7qlbh7zq","YOUR_HIGHSCORE_PASSWORD"));
		// Read before the upload, so a rank change caused by this score can be detected
		// afterwards.
		String position_before = e.getSaveEntryImmediately(this,"diskus_position");
		// A failed upload shows the offline message and returns before any refresh, so the button
		// stays enabled for another try.
		if (!pushToWeb()) {
			// Upload fehlgeschlagen: melden, der Button bleibt
			if (language.equals("de")) {
				nichtOnlineAdd();
			}
			else {
				nichtOnlineAdd_eng();
			}
			return;
		}
		showProgressDialog();
		// A running worker is interrupted before a new one starts; run does not check the
		// interrupt flag.
		if(moMyThreadClass.isAlive()){
			moMyThreadClass.interrupt();
		}
		moMyThreadClass= new MyThreadClass();
		moMyThreadClass.start();
			try {
				// Waits until the new worker has stored the fresh position, so position_after
				// reflects this submit; the worker's UI post runs only after clicked returns.
				moMyThreadClass.join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		    String position_after = e.getSaveEntryImmediately(this,"diskus_position");
			
			// String comparison of stored ranks: the same rank means the score did not improve the
			// placement.
			if (position_before.equals(position_after)) {
		        if (position_after.equals("1")) {
		        	Toast.makeText(this, "Du bist bereits 1.! Herzlichen Glückwunsch!", Toast.LENGTH_LONG).show();
		        }
		        else {
		        	Toast.makeText(this, "Du hast deine Platzierung leider nicht geknackt versuch es gleich nochmal!", Toast.LENGTH_LONG).show();
		        }
			}
			else {
				fr_medal.setVisibility(View.VISIBLE);
				
				// Ranks 1 to 3 open the medal overlay and add one to the matching medal count;
				// e.g. a rank of 2 with a stored silver count of "3" saves "4".
				if (Integer.valueOf(score_position) < 4) {
					switch (Integer.valueOf(score_position)) {

					case 1:
						img_gold.setVisibility(View.VISIBLE);
						if (language.equals("de")) {
						tv_medal.setText("Du hast den ersten Platz erreicht und bekommst eine Goldmedaille!");
						}
						else {
							tv_medal.setText("You achieved the 1st place! You get a gold medal!");
						}
						tv_medal.setVisibility(View.VISIBLE);
				    	// The stored count must be a number string, or Integer.valueOf throws.
				    	goldmedaille = e.getSaveEntryImmediately(this, "avatar_goldmedaillen");
				    	goldmedaillen = Integer.valueOf(goldmedaille);
				    	goldmedaillen++;
				    	e.setSaveEntry(this, "avatar_goldmedaillen", String.valueOf(goldmedaillen));
						break;
					case 2:
						img_silver.setVisibility(View.VISIBLE);
						if (language.equals("de")) {
						tv_medal.setText("Du hast den zweiten Platz erreicht und bekommst eine Silbermedaille!");
						}
						else {
							tv_medal.setText("You achieved the 2nd place! You get a silver medal!");
						}
						tv_medal.setVisibility(View.VISIBLE);
						silbermedaille = e.getSaveEntryImmediately(this, "avatar_silbermedaillen");
				    	silbermedaillen = Integer.valueOf(silbermedaille);
				    	silbermedaillen++;
				    	e.setSaveEntry(this, "avatar_silbermedaillen", String.valueOf(silbermedaillen));
						break;
					case 3:
						img_bronze.setVisibility(View.VISIBLE);
						if (language.equals("de")) {
						tv_medal.setText("Du hast den dritten Platz erreicht und bekommst eine Bronzemedaille!");
						}
						else {
							tv_medal.setText("You achieved the 3rd place! You get a bronze medal!");
						}
						tv_medal.setVisibility(View.VISIBLE);
						bronzemedaille = e.getSaveEntryImmediately(this, "avatar_bronzemedaillen");
				    	bronzemedaillen = Integer.valueOf(bronzemedaille);
				    	bronzemedaillen++;
				    	e.setSaveEntry(this, "avatar_bronzemedaillen", String.valueOf(bronzemedaillen));
						break;
					}

						// Lets the next touch on the main layout close the overlay.
						information = true;
				}
				else {
					// Ranks from 4 upward only get a congratulation toast, with no overlay and no
					// medal.
					if (language.equals("de")) {
		        	Toast.makeText(this, "Herzlichen Glückwunsch du hast den " + position_after+ ". Platz erreicht!", Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(this, "Congratulations you achieved the " + position_after+ ". place!", Toast.LENGTH_LONG).show();
					}
				}
			}
		// Disabled after every upload that got a response, so the same score cannot be sent again
		// from this screen.
		btn_highscorespeichern.setEnabled(false);
		}
		else {
			if (language.equals("de")) {
			nichtOnlineAdd();
			}
			else {
				nichtOnlineAdd_eng();
			}
		}
	}


	
    /**
     * Reads the cached top-10 rows into eList; the rows are stored encrypted, as written by
     * webAccess.
     */
    public void loadCursor_top10(){

    	highscoreCursor_top10 = mDatenbank.rawQuery("SELECT name, score FROM hs_diskus_highscore_top10", null);
    	// Ties the cursor to the activity lifecycle so the activity manages and closes it.
    	startManagingCursor(highscoreCursor_top10);
    	// setTop10 uses do-while and reads the current row at once, so it needs the cursor on a
    	// row; the count check guarantees that.
    	if (highscoreCursor_top10.getCount() !=0) {
    	empty2.setVisibility(View.GONE);
        int position_top10=1;
    	highscoreCursor_top10.moveToFirst();
		setTop10(position_top10);
    	}
 
    }
    /**
     * Same as loadCursor_top10 for the second cache table; a non-empty table hides empty1 instead
     * of empty2.
     */
    public void loadCursor_top5(){

    	highscoreCursor_top5 = mDatenbank.rawQuery("SELECT name, score FROM hs_diskus_highscore_top5", null);
    	startManagingCursor(highscoreCursor_top5);
    	Log.e("Count", String.valueOf(highscoreCursor_top5.getCount()));
    	if (highscoreCursor_top5.getCount() !=0) {
    		Log.e("empty", "yes");
        	empty1.setVisibility(View.GONE);
        	
            int position_top5=1;
        	highscoreCursor_top5.moveToFirst();
    		setTop5(position_top5);
        	}

    } 
    
    /**
     * Clears eList and adds one entry per cursor row, numbering from position_ in the order the
     * cursor returns rows, e.g. 1, 2, 3.
     */
    private void setTop10(int position_) {
    	eList.removeAll(eList);
    	do {
    		String name = highscoreCursor_top10.getString(0);
  	      String scorearr = highscoreCursor_top10.getString(1);
  	      try {
			// If decryption throws, the stored text is kept and shown as it is.
			name = SimpleCrypto.decrypt("YOUR_CRYPTO_PASSWORD", name);
		} catch (Exception e) {
			e.printStackTrace();
		}
  	      try {
			scorearr = SimpleCrypto.decrypt("YOUR_CRYPTO_PASSWORD", scorearr);
		} catch (Exception e) {
			e.printStackTrace();
		}
    		EntryObject o=new EntryObject(position_,name,scorearr);
    		eList.add(o);
    		position_++;
    	} while (highscoreCursor_top10.moveToNext());
    }
    /**
     * Same as setTop10, for eList_top5 and the second cursor.
     */
    private void setTop5(int position_) {
    	eList_top5.removeAll(eList_top5);
    	do {
    		String name = highscoreCursor_top5.getString(0);
  	      String scorearr = highscoreCursor_top5.getString(1);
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
    		EntryObject o=new EntryObject(position_,name,scorearr);
    		eList_top5.add(o);
    		position_++;
    	} while (highscoreCursor_top5.moveToNext());
    }
   
    
    /**
     * Worker that does the three fetches one after another, then posts a single UI update that
     * attaches both adapters, shows the rank and dismisses the dialog.
     */
    public class MyThreadClass extends Thread {
		public void run()
	   {
		  webAccess();
		  webAccess_top5();
		  webAccess_position();
		   mHandler.post(new Runnable () {
			   public void run() {
		    // The adapters exist by now because webAccess and webAccess_top5 always build them,
		    // even after a failed fetch.
		    list1.setAdapter(adapter_access1);
		    list2.setAdapter(adapter_access_top5);
		    tv_position.setText(score_position);
	        // Every start of this worker is preceded by showProgressDialog, so progressDialog is
	        // set when this runs.
	        progressDialog.dismiss();
			   }
		   });
		   
	   	}
	   };
	   
	@Override
		public void onDestroy() {

			super.onDestroy();
			// Also closes the database in the case where onPause left it open because the worker
			// was still running.
			mDatenbank.close();
			try {
			// Any exception from finish is ignored here.
			finish();

		} catch(Exception e){}
		}

}
