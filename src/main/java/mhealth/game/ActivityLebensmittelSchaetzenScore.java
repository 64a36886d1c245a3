/*
 * Shows the final score of the food-estimation game and two online highscore lists, and keeps an
 * encrypted local copy of both lists in SQLite for offline viewing. On resume, on refresh, or
 * after a successful score upload, a MyThreadClass worker calls webAccess, webAccess_top5 and
 * webAccess_position in that order. Those calls rewrite the cached tables, build list adapters and
 * store the player's rank in Einstellungen, then post the adapters back to the UI thread through
 * mHandler. When offline, ladeaktuellbenoetigteDaten reads the cached tables, decrypts and sorts
 * them and shows them with the last stored rank. clicked uploads the score and compares the stored
 * rank before and after a refresh to award medals.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * Every network call in this class goes through a MyThreadClass started after showProgressDialog,
 * because the thread's posted UI update always dismisses progressDialog.
 */
public class ActivityLebensmittelSchaetzenScore extends Activity {

	private String language;
	private ProgressDialog progressDialog;
	private LayoutInflater mInflater;
	private LayoutInflater mInflater2;
	private Handler mHandler;
	private ListView lv;
	private ListView lv_top5;
	/**
	 * Built on the worker thread by webAccess and only attached to list1 inside the Runnable
	 * posted to mHandler.
	 */
	SimpleAdapter adapter_access1;
	SimpleAdapter adapter_access_position;
	SimpleAdapter adapter_access_top5;
	private ListView list1;
	private ListView list2;
	private TextView empty1;
	private TextView empty2;
	/**
	 * Set from the "score" intent extra; -1 is treated as a no-score visit that disables
	 * uploading.
	 */
	private long score = 0;
	private String result = null;
	private JSONArray jArray;
	private InputStream is = null;
	private StringBuilder sb = null;
	private String[] spieler_name = null;
	private String[] spieler_score = null;
	private List<HashMap<String, String>> fillMaps;
	private List<HashMap<String, String>> fillMaps_top5;
	private TextView tv_position;
	private Einstellungen e;
	private String avatar_position;
	private String result_top5 = null;
	private String result_position = null;
	private InputStream is_top5 = null;
	private InputStream is_position = null;
	private StringBuilder sb_top5 = null;
	private StringBuilder sb_position = null;
	private String[] spieler_name_top5 = null;
	private String[] spieler_score_top5 = null;
	private String score_position;
	private JSONArray jArray_top5;
	private JSONArray jArray_position;
	private Button btn_highscorespeichern;
	private Button btn_aktualisieren;
	/**
	 * Filled by clicked and sent by pushToWeb; it is never cleared, so each successful click
	 * appends another four pairs.
	 */
	private ArrayList<NameValuePair> nameValuePairsPush = new ArrayList<NameValuePair>();
	private ArrayList<NameValuePair> nameValuePairsPush_top5 = new ArrayList<NameValuePair>();
	private String avatar_name;
	/**
	 * Rows from the cached top-10 table after decryption, sorting and renumbering; this is the
	 * offline data behind list1.
	 */
	private ArrayList<EntryObject> eList = new ArrayList<EntryObject>();
	private ArrayList<EntryObject> eList_top5 = new ArrayList<EntryObject>();
	private String avatar_stufe_zahl;
	private View view; //um die Medaillenbeschriftung wegzuklicken
	/**
	 * Map keys written by webAccess and webAccess_top5, bound in order to the three TextViews in
	 * to: rank, name and score.
	 */
	private String[] from = { "col_0", "col_1", "col_2"};
	private int[] to = { R.id.tv_ranking, R.id.tv_highscoreSpalte1, R.id.tv_highscoreSpalte2};
	private Cursor highscoreCursor_top10;
	private Cursor highscoreCursor_top5;
	private DatenbankManager mHelper;
	/**
	 * Not read anywhere; the adapters' getView methods use their own position parameter.
	 */
	private int position=1;
    /**
     * Assigned in onResume and closed in onPause unless the worker thread is still running. The
     * worker writes through this handle, so it has to stay open until the thread ends.
     */
    private SQLiteDatabase mDatenbank= null;
    
    private boolean information=false; //um zu erkennen, ob das Medal-Info Fenster zu sehen ist 
    private String avatar;
    

    private ImageView img_gold;
    private ImageView img_silver;
    private ImageView img_bronze;
    private TextView tv_medal;
    private FrameLayout fr_medal;
    private String goldmedaille;
    private String silbermedaille;
    private String bronzemedaille;
    private int goldmedaillen;
    private int silbermedaillen;
    private int bronzemedaillen;
    
    /**
     * Holds a thread in every state, never null: the unstarted instance from onCreate makes the
     * isAlive checks in onPause and onResume safe before any download has run.
     */
    private MyThreadClass moMyThreadClass = null;
	private MyThreadClass moMyThreadClass_aktualisieren = null;
	private MyThreadClass moMyThreadClass_push = null;
	private Handler messageHandler;	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
    	// Language and layout are chosen before any findViewById below, since both layouts must
    	// provide the same view ids.
    	e = new Einstellungen();
    	language=e.getSaveEntryImmediately(this,"language");
    	
    	// Only "de" picks the German layout; any other stored value falls back to English.
    	if(language.equals("de")){setContentView(R.layout.nahrung_vs_score);}
    	else{setContentView(R.layout.nahrung_vs_score_eng);}
    	
    	 mHandler = new Handler(); 
    	 moMyThreadClass = new MyThreadClass();	
    	 
		 // getInt widens into the long field. The value is persisted as text under
		 // "schaetzen_score" right away.
		 score = getIntent().getExtras().getInt("score");
		 e.setSaveEntry(this,"schaetzen_score",String.valueOf(score));
		 TextView score_view=(TextView)findViewById(R.id.tv_caption_score);	
		 btn_highscorespeichern = (Button)findViewById(R.id.btn_dbspeichern);
		 // With -1 there is no score to submit, so the save button starts disabled. Otherwise it
		 // is disabled later in clicked, after one successful upload.
		 if(score ==-1){
			 score_view.setText("Know your food");
			 btn_highscorespeichern.setEnabled(false);
		 }
		 else
			 score_view.setText(String.valueOf(score));
	      
	    list1 = (ListView) findViewById(R.id.list1);	
	    list2 = (ListView) findViewById(R.id.list2);
	    
	    //Fuers Hinzufuegen des Highscores   
	    avatar=e.getSaveEntryName(this, "avatar_name");
	    // Two-step lookup: the stored "avatar_name" entry is itself used as the key to read the
	    // name that is sent as pName and name.
	    avatar_name=e.getSaveEntryFinal(this,avatar);
	    avatar_stufe_zahl=e.getSaveEntryImmediately(this,"avatar_stufe_zahl");
	    
	   
	    //--------------- Medaillen
    	img_gold=(ImageView)findViewById(R.id.img_gold);
	    img_silver=(ImageView)findViewById(R.id.img_silber);
	    img_bronze=(ImageView)findViewById(R.id.img_bronze);
	    tv_medal=(TextView)findViewById(R.id.tv_medal);
	    fr_medal=(FrameLayout)findViewById(R.id.fr_layout_medal);
	    
	    //ermittelte Position noch ausgeben
	    tv_position=(TextView)findViewById(R.id.tv_caption_score_position);
    	
    	//datenbank
    	mHelper = new DatenbankManager(this);
    
    	// The database file has to exist before openDatabase runs. A failed creation surfaces as
    	// an Error and ends onCreate.
    	try {whenNotExist();} 
    	catch (Error ioe) {throw ioe;}
    	try {openDatabase();} 
    	catch (SQLException sqle)  {throw sqle;}
       
	    empty1 = (TextView)findViewById(R.id.tv_empty1);
	    empty2 = (TextView)findViewById(R.id.tv_empty2);
	    mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);		    
	   	mInflater2 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);			   	
	   	
	    btn_highscorespeichern.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				// The upload is only attempted online. ladeaktuellbenoetigteDaten afterwards does
				// nothing while online, because the refresh started in clicked updates the lists.
				if(isOnline()){
				clicked(); 				
				ladeaktuellbenoetigteDaten();
				}
		    	 else{ 
		    		 if(language.equals("de")){nichtOnlineAdd();}
			    	 else{nichtOnlineAdd_eng();}
			    	 }
				}
		});
	    
	    btn_aktualisieren=(Button)findViewById(R.id.btn_aktualisieren);
	    btn_aktualisieren.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				if (isOnline()) {					
					// ein laufender Thread lädt schon die aktuellen Daten
					if(!moMyThreadClass.isAlive()){
					showProgressDialog();					
					moMyThreadClass = new MyThreadClass();
					moMyThreadClass.start();			
					}
				} else {					
					if(language.equals("de")){nichtOnline();}
					else{nichtOnline_eng();}			
				}
				// Runs in both branches, but it only fills the lists from the cache when the
				// device is offline.
				ladeaktuellbenoetigteDaten();
			}
		});
	    			
	   view=findViewById(R.id.mainlayout);
		//um die Medaillenbeschriftung wegzuklicken
	   view.setOnTouchListener(new View.OnTouchListener(){
    		

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch anywhere on the main layout hides the medal frame once after clicked has
				// shown it. Returning false lets the touch continue to child views.
				if(information){
    				Log.e("hi","ja");
	    			information=false;
	    			fr_medal.setVisibility(View.GONE);
    			}
				// Not consuming the event keeps the buttons and lists under the layout clickable.
				return false;
			}

    });
    } //oncreate
    
    
    //Methode zur Anzeige des Lade-Kreises
    private void showProgressDialog() {
    	// The dialog is kept in a field so that the worker's posted Runnable can dismiss it.
    	// Calling this twice replaces the reference and leaves the first dialog on screen.
    	if(language.equals("de")){progressDialog = ProgressDialog.show(this, "", " Lade Daten ...");}
		else{progressDialog = ProgressDialog.show(this, "", " Loading data ...");}
	}
    
    //--------------Datenbank
    public void whenNotExist() throws Error {
        // Any IOException from the helper is turned into an unchecked Error, so the caller cannot
        // recover from it quietly.
        try {
        	mHelper.createDataBase();
 
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
    }

    /**
     * Opens the database through the helper. The handle this class uses, mDatenbank, is obtained
     * separately in onResume.
     */
    public void openDatabase() { 
    	try {
        	mHelper.openDataBase();
       		}	
        	 catch(SQLException sqle){
                 throw sqle;	
        	 }
        }   
   
    //nur wenn man aktualisiert
    public void aktualisiert(){

		Toast toast=Toast.makeText(this, "Highscore wurde aktualisiert.",Toast.LENGTH_SHORT);
		toast.show();
		
	}  
   
    //wenn nicht online ist um Highscore zu aktualisieren
    public void nichtOnline(){

		Toast toast=Toast.makeText(this, "Bitte aktiviere deine Internet Verbindung.",Toast.LENGTH_SHORT);
		toast.show();
		
	}   
    
    public void nichtOnline_eng(){

		Toast toast=Toast.makeText(this, "Please activate your network connection.",Toast.LENGTH_SHORT);
		toast.show();
		
	}   
    
    //wenn Highscoer hinzugefuegt werden soll aber man nicht online
    public void nichtOnlineAdd(){
    	Toast toast=Toast.makeText(this, "Bitte aktiviere deine Internet Verbindung um deinen Highscore Hinzuzufügen.",Toast.LENGTH_LONG);
    	toast.show();
    }   
    
    public void nichtOnlineAdd_eng(){
    	Toast toast=Toast.makeText(this, "Please activate your network connection to commit your score.",Toast.LENGTH_LONG);
    	toast.show();
    }   
    	
    
    public void nichtOnlineAdd2(){

		Toast toast=Toast.makeText(this, "Dein Highscore wird hinzugefügt, wenn du das nächste Mal online bist.",Toast.LENGTH_LONG);
		toast.show();
		
	}   
    
    /**
     * Runs on the worker thread. It fetches the top-10 list for the avatar's level, replaces the
     * cached table with encrypted rows and prepares adapter_access1; it never touches the list
     * directly.
     */
    public void webAccess()
    {    	  
    	// View changes must go to the UI thread, so hiding the empty-list labels is posted to
    	// mHandler.
    	mHandler.post(new Runnable() {
    		public void run() {
    			empty1.setVisibility(View.GONE);
    			empty2.setVisibility(View.GONE);
    		}
    	});
    	// Only the level (pStufe) and the fixed fourth pair are sent; the top-10 list does not
    	// depend on the player's name.
    	ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
    	nameValuePairsWeb.add(new BasicNameValuePair("pStufe",avatar_stufe_zahl)); 
    	nameValuePairsWeb.add(new BasicNameValuePair("d1fm968mrx13nqw6pxbecwb5j4cuqfg8om3ivu7qlbh7zq","YOUR_HIGHSCORE_SECRET"));
    	// A fresh list on every call, so a failed download results in an empty adapter rather than
    	// stale rows.
    	fillMaps = new ArrayList<HashMap<String, String>>();
    	
    	   		// http post
    			try{
    					// When the request throws, is keeps its previous value (null on the first
    					// call), and the read below then fails into its own catch.
    					HttpClient httpclient = new DefaultHttpClient();	
    					HttpPost httppost = new HttpPost("http://highscore.example/highsc/lebensmittel_schaetzen_highscore_top10.php");
    					
    					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));
    					HttpResponse response = httpclient.execute(httppost);
    					HttpEntity entity = response.getEntity();
    					is = entity.getContent();
    						
    				}catch(Exception e){
    						Log.e("log_tag", "Error in http connection"+e.toString());
    				}
    		
    		//convert response to string
    			try{
    					// Decoded as ISO-8859-1 with an 8-character buffer. Each line gets "\n"
    					// appended, which JSONArray ignores as whitespace.
    					BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
    					sb = new StringBuilder();
    					// The first line is read on its own. At end of stream readLine returns
    					// null, and the text "null\n" then fails JSON parsing just like an empty
    					// answer.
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
    
    	// Created before parsing so that the finally block can close it on every path.
    	final DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDatenbank, "lm_schaetzen_highscore_top10");
    	final int helper_name = ih.getColumnIndex("name");
    	final int helper_score = ih.getColumnIndex("score");
    			
    	try 
    	{				 				
    		// A non-array response such as "" or an error page throws JSONException before the
    		// delete. The cached table then keeps its old rows and only the "No Highscore Found"
    		// toast appears.
    		jArray = new JSONArray(result);	
    			spieler_name = new String[jArray.length()];
    			spieler_score = new String[jArray.length()];
    						
    			// The table is cleared only after a valid array has been parsed. A missing "name"
    			// or "Maxscore" key later in the loop still aborts after the delete, leaving only
    			// the rows inserted so far.
    			mDatenbank.delete("lm_schaetzen_highscore_top10", null, null);
    						
    			// The rank column is taken from the array order: index 0 becomes "1. ", so the
    			// server's order decides the displayed ranks.
    			for(int i=0;i<jArray.length();i++)
    			{
    				JSONObject json_data = jArray.getJSONObject(i);
    							
    				final HashMap<String, String> map = new HashMap<String, String>();
    							
    				spieler_name[i] = json_data.getString("name"); 			
    				spieler_score[i] = json_data.getString("Maxscore");			
    						
    				map.put("col_0", (i+1)+". ");	
    				map.put("col_1", spieler_name[i]);	
    				map.put("col_2", "Score: "+spieler_score[i]);
    							
    				fillMaps.add(map);			
    							
    				// When encryption fails, crypt_name stays null and that null is what gets
    				// bound. The row is still inserted and shows up in the offline list as
    				// whatever decrypt returns for it.
    				String crypt_name = null;
    				try {
    					crypt_name = SimpleCrypto.encrypt("YOUR_CRYPTO_KEY",json_data.getString("name"));
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    						
    				// prepareForInsert has to come before each row's bind calls; execute then
    				// inserts that one row into lm_schaetzen_highscore_top10.
    				ih.prepareForInsert();
    				ih.bind(helper_name, crypt_name);
    						
    				String crypt_score = null;
    				try {
    					crypt_score = SimpleCrypto.encrypt("YOUR_CRYPTO_KEY",json_data.getString("Maxscore"));
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    						
    				ih.bind(helper_score, crypt_score);
    				ih.execute();			
    			}
    	} catch (JSONException e1) {
    			mHandler.post(new Runnable() {
    				public void run() {
    					Toast.makeText(getBaseContext(), "No Highscore Found", Toast.LENGTH_LONG).show();
    				}
    			});
    	} catch (ParseException e1) {
    			e1.printStackTrace();   			
    	}finally{
    		// Closing here releases the compiled insert statement on success and after a
    		// JSONException or ParseException alike.
    		ih.close();   		
    	}	   
    	 
     // Built here but attached only in the Runnable that MyThreadClass posts, because adapters
     // must be set on the UI thread.
     adapter_access1 = new SimpleAdapter(this, //Context
    										  fillMaps, 						//Daten
    										  R.layout.highscore_schema,		//layout fuer elemente von daten
    										  from,
    								          to);	
    	
    }
    
    /**
     * Same flow as webAccess, for the top-5 list and the lm_schaetzen_highscore_top5 table; the
     * score field in the response is called "score" here, not "Maxscore".
     */
    public void webAccess_top5()
    {    
    	
    	 ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
   	  
	   	    // Unlike the top-10 request, the player's name is sent as well, so the top-5 list can
	   	    // depend on the avatar.
	   	    nameValuePairsWeb.add(new BasicNameValuePair("pName",avatar_name)); 
    	    	nameValuePairsWeb.add(new BasicNameValuePair("pStufe",avatar_stufe_zahl)); 
    	    	nameValuePairsWeb.add(new BasicNameValuePair("d1fm968mrx13nqw6pxbecwb5j4cuqfg8om3ivu7qlbh7zq","YOUR_HIGHSCORE_SECRET"));
    	    	
    	    	 
    	     fillMaps_top5 = new ArrayList<HashMap<String, String>>();
    
    	    	
    	    		// http post
    				try{
    						HttpClient httpclient = new DefaultHttpClient();	
    						HttpPost httppost = new HttpPost("http://highscore.example/highsc/lebensmittel_schaetzen_highscore_top5.php");
    						
    						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));
    						HttpResponse response = httpclient.execute(httppost);
    						HttpEntity entity = response.getEntity();
    						is_top5 = entity.getContent();
    					
    					}catch(Exception e){
    							Log.e("log_tag", "Error in http connection"+e.toString());
    					}
    			
    			//convert response to string
    				try{
    						BufferedReader reader = new BufferedReader(new InputStreamReader(is_top5,"iso-8859-1"),8);
    						sb_top5 = new StringBuilder();
    						sb_top5.append(reader.readLine() + "\n");
    						String line="0";
    						while ((line = reader.readLine()) != null) {
    											sb_top5.append(line + "\n");
    							}
    						is_top5.close();
    						result_top5=sb_top5.toString();
    				}catch(Exception e){
    						Log.e("log_tag", "Error converting result "+e.toString());
    						result_top5 = ""; // keine Antwort: wie eine ungültige Liste, der Cache bleibt
    				}
    
    		// The cached table is only replaced when result_top5 parses as a JSON array, so
    		// offline data survives a failed request.
    		final DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDatenbank, "lm_schaetzen_highscore_top5");
	    	final int helper_name = ih.getColumnIndex("name");
	    	final int helper_score = ih.getColumnIndex("score");
        	
    			try 
    				{	
    					// fillMaps_top5 stays empty when parsing fails, so list2 is then shown
    					// with no rows until the next successful refresh.
    					jArray_top5 = new JSONArray(result_top5);	
    						spieler_name_top5 = new String[jArray_top5.length()];
    						spieler_score_top5 = new String[jArray_top5.length()];
    						
    						mDatenbank.delete("lm_schaetzen_highscore_top5", null, null);
    				 		    				
    						for(int i=0;i<jArray_top5.length();i++)
    						{
    									
    							JSONObject json_data = jArray_top5.getJSONObject(i);
    							
    							final HashMap<String, String> map_top5 = new HashMap<String, String>();
    							
    							spieler_name_top5[i] = json_data.getString("name");
    							spieler_score_top5[i] = json_data.getString("score");
    							
    							map_top5.put("col_0", (i+1)+". ");	
    							map_top5.put("col_1", spieler_name_top5[i]);	
    							map_top5.put("col_2", "Score: "+spieler_score_top5[i]);
    							
    							fillMaps_top5.add(map_top5);	 		
    							
    							String crypt_name = null;
    	    					try {
    	    						crypt_name = SimpleCrypto.encrypt("YOUR_CRYPTO_KEY",json_data.getString("name"));
    	    					} catch (Exception e) {
    	    						e.printStackTrace();
    	    					}
    	    							
    	    					ih.prepareForInsert();
    	    					ih.bind(helper_name, crypt_name);
    	    							
    	    					String crypt_score = null;
    	    					try {
    	    						crypt_score = SimpleCrypto.encrypt("YOUR_CRYPTO_KEY",json_data.getString("score"));
    	    					} catch (Exception e) {
    	    						e.printStackTrace();
    	    					}
    	    							
    	    					ih.bind(helper_score, crypt_score);
    	    					ih.execute();			
    		    		}
    				} catch (JSONException e1) {
    					mHandler.post(new Runnable() {
    						public void run() {
    							Toast.makeText(getBaseContext(), "No Highscore Found", Toast.LENGTH_LONG).show();
    						}
    					});
    				} catch (ParseException e1) {
    					e1.printStackTrace();  			
    				}finally{
    	    				ih.close();   		
	    	    	}
    	
        	 adapter_access_top5 = new SimpleAdapter(this, //Context
    									  fillMaps_top5, 						//Daten
    									  R.layout.highscore_schema,		//layout fuer elemente von daten
    									  from,
    							          to);

    }
   
    
    /**
     * Fetches the player's own rank for the current level. It stores the rank in score_position
     * for the UI and in Einstellungen as "schaetzen_position", which is the value clicked compares
     * and the offline screen shows.
     */
    public void webAccess_position()
    {   	 
    	 ArrayList<NameValuePair> nameValuePairsWeb = new ArrayList<NameValuePair>();
    	   		
    	    	nameValuePairsWeb.add(new BasicNameValuePair("pName",avatar_name)); 
    	    	nameValuePairsWeb.add(new BasicNameValuePair("pStufe",avatar_stufe_zahl)); 
    	    	nameValuePairsWeb.add(new BasicNameValuePair("d1fm968mrx13nqw6pxbecwb5j4cuqfg8om3ivu7qlbh7zq","YOUR_HIGHSCORE_SECRET"));
    	    	    	
    	    		// http post
    				try{
    						HttpClient httpclient = new DefaultHttpClient();	
    						HttpPost httppost = new HttpPost("http://highscore.example/highsc/lebensmittel_schaetzen_highscore_own_top.php");
    						
    						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsWeb));
    						HttpResponse response = httpclient.execute(httppost);
    						HttpEntity entity = response.getEntity();
    						is_position = entity.getContent();
    					
    					}catch(Exception e){
    							Log.e("log_tag", "Error in http connection"+e.toString());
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
    
    			
    			try 
    				{	
    					jArray_position = new JSONArray(result_position);	
    					// Only the first object of the array is used. An empty array throws
    					// JSONException, so score_position and the stored rank keep their previous
    					// values.
    					JSONObject json_data = jArray_position.getJSONObject(0);
    					score_position = json_data.getString("Position");    					
    					// Persisted right away, so that clicked can read the new rank after
    					// joining the thread, and so the offline view has a rank to show.
    					e.setSaveEntry(this, "schaetzen_position", score_position);
    										
    				} catch (JSONException e1) {
    					mHandler.post(new Runnable() {
    						public void run() {
    							Toast.makeText(getBaseContext(), "No Highscore Found", Toast.LENGTH_LONG).show();
    						}
    					});
    				} catch (ParseException e1) {
    					e1.printStackTrace();  			
    				}
    		
    		
    }
    
        
    //Sendet den Highscore an den Server
    public boolean pushToWeb()
    {    
    		// http post
    		try{
    				// The server's reply body is assigned to is but never read; success means only
    				// that a response came back without an exception.
    				HttpClient httpclient = new DefaultHttpClient();
    				HttpPost httppost = new HttpPost("http://highscore.example/highsc/lebensmittel_schaetzen_highscore_go.php");
    				
    				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsPush));
    				HttpResponse response = httpclient.execute(httppost);
    				HttpEntity entity = response.getEntity();
    				is = entity.getContent();
    			
    			}catch(Exception e){
    					Log.e("log_tag", "Error in http connection"+e.toString());
    					return false;
    			}
    			// Any exception during the request makes clicked report failure and keep the save
    			// button enabled for another try.
    			return true;
    
    }
    
    /**
     * Counts a network that is still connecting as online, so a request can be started before the
     * link is fully up.
     */
    public boolean isOnline() {

	    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo netInfo = cm.getActiveNetworkInfo();

	    // getActiveNetworkInfo returns null when there is no active network, which is treated as
	    // offline.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {

	        return true;

	    }

	    return false;

	 }
    
    /**
     * Returns the connected-or-connecting state of the active network without checking it for null
     * first; nothing in this class calls it.
     */
    public boolean isOnline2() {

	    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();

	    if (netInfo.isConnectedOrConnecting() ) 
	    {
	    	return true;
	    }	 
	    else
	    {
	    	return false;
	    }
    }
    
    
    
   	/**
   	 * If the worker is still writing the tables, the handle stays open and onDestroy closes it
   	 * later.
   	 */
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

   			// The handle is reopened only when it is missing or closed, since onPause may have
   			// closed it.
   			if (mDatenbank == null || !mDatenbank.isOpen()) {
   				mDatenbank = mHelper.getReadableDatabase();
   			}
   			
   			// Every visible resume starts a refresh when online and no thread is running; offline
   			// it shows a toast instead.
   			if(isOnline())	{
   				// ein laufender Thread lädt schon die aktuellen Daten
   				if(!moMyThreadClass.isAlive()){
   				showProgressDialog();
			moMyThreadClass = new MyThreadClass();
			moMyThreadClass.start();		
			}
   			}
   			else{					
						if(language.equals("de")){nichtOnline();}
						else{nichtOnline_eng();}			
   			}
   			// Offline, this fills both lists from the cached tables; online it does nothing and
   			// the worker's posted update fills them.
   			ladeaktuellbenoetigteDaten();	
   		}
    
    /**
     * Works only offline. It loads both cached tables into eList and eList_top5, shows the stored
     * rank and attaches ArrayAdapters that render those lists.
     */
    public void ladeaktuellbenoetigteDaten(){
    	
        // Online, the lists are left to the adapters that MyThreadClass attaches, so this method
        // has nothing to do.
        if(isOnline()!=true)
       	{	
        	loadCursor_top10();
        	loadCursor_top5();
        	avatar_position=e.getSaveEntryImmediately(this, "schaetzen_position");
        	TextView tv_position=(TextView)findViewById(R.id.tv_caption_score_position);
        	// Shows the rank saved by webAccess_position during the last successful refresh; it is
        	// null when none has been saved yet.
        	tv_position.setText(avatar_position);

        	//ArrayList fuellen top10
       	list1.setAdapter(new ArrayAdapter<EntryObject>(this, R.layout.highscore_schema, eList){
       	// A recycled row is reused when the list provides one; otherwise highscore_schema is
       	// inflated. The three TextViews are then filled from the entry at the same index.
       	@Override
		public View getView(int position, View convertView, ViewGroup parent){
		View row;
			if(convertView == null){
				row = mInflater.inflate(R.layout.highscore_schema, null);
			}
				else{row = convertView;}
			TextView tv = (TextView)row.findViewById(R.id.tv_ranking);
    		TextView tv2 = (TextView)row.findViewById(R.id.tv_highscoreSpalte1);
    		TextView tv3 = (TextView)row.findViewById(R.id.tv_highscoreSpalte2);
    
    		tv.setText(String.valueOf(eList.get(position).getPosition())+".");
    	
    		tv2.setText(eList.get(position).getName());
    		tv3.setText("Score: "+eList.get(position).getScore());
    
    		return row;
    		}});

    	// Same row rendering as list1, reading from eList_top5 instead.
    	list2.setAdapter(new ArrayAdapter<EntryObject>(this, R.layout.highscore_schema, eList_top5){
    		@Override
			public View getView(int position, View convertView, ViewGroup parent){
			View row;
				if(convertView == null){
					row = mInflater2.inflate(R.layout.highscore_schema, null);
				}
					else{row = convertView;}
				TextView tv = (TextView)row.findViewById(R.id.tv_ranking);
	    		TextView tv2 = (TextView)row.findViewById(R.id.tv_highscoreSpalte1);
	    		TextView tv3 = (TextView)row.findViewById(R.id.tv_highscoreSpalte2);
	    
	    		tv.setText(String.valueOf(eList_top5.get(position).getPosition())+".");
	    	
	    		tv2.setText(eList_top5.get(position).getName());
	    		tv3.setText("Score: "+eList_top5.get(position).getScore());
	    
	    		return row;
	    		}});
       	}

    }
//-------onclick
public void clicked()
{   
	 // Checked again here because clicked is public, even though the save button's listener has
	 // already tested the connection.
	 if(isOnline()==true)
   	 {
		// These pairs are appended to the shared list on every call, so later successful clicks
		// send the earlier pairs along as well.
		nameValuePairsPush.add(new BasicNameValuePair("name",avatar_name));                      
		nameValuePairsPush.add(new BasicNameValuePair("score",String.valueOf(score)));
		nameValuePairsPush.add(new BasicNameValuePair("pStufe",avatar_stufe_zahl));
		nameValuePairsPush.add(new BasicNameValuePair("d1fm968mrx13nqw6pxbecwb5j4cuqfg8om3ivu7qlbh7zq","YOUR_HIGHSCORE_SECRET"));
		// The rank stored by the last refresh, taken before the upload, is the baseline for
		// deciding whether a medal or toast is due.
		String position_before=e.getSaveEntryImmediately(this,"schaetzen_position");
	
		// On failure the method returns early, before the progress dialog is shown, so no dialog
		// is left open without a thread to dismiss it.
		if (!pushToWeb()) {
			// Upload fehlgeschlagen: melden, der Button bleibt
			if(language.equals("de")){nichtOnlineAdd();}
			else{nichtOnlineAdd_eng();}
			return;
		}
				
		showProgressDialog();							
		// A running refresh might have fetched the rank before the upload, so it is interrupted
		// and replaced by a new thread.
		if (moMyThreadClass.isAlive()) {						
			moMyThreadClass.interrupt();					
		}					
		moMyThreadClass = new MyThreadClass();
		moMyThreadClass.start();	
		
		   try {
			      // Waits until the new thread has run all three downloads, so position_after
			      // below reflects the uploaded score. The thread's posted list update runs only
			      // after clicked returns.
			      moMyThreadClass.join();
			     } catch (InterruptedException ie) {
			      ie.printStackTrace();
			     }
		
		
		// Re-read from preferences. If webAccess_position failed, this equals position_before and
		// the no-improvement branch runs.
		String position_after=e.getSaveEntryImmediately(this,"schaetzen_position");
		
		// Example: before "4", after "4" gives the "not improved" toast; before "1", after "1"
		// gives the "already first" toast.
		if(position_before.equals(position_after)){
			if(Integer.valueOf(position_after)==1){Toast toast2=Toast.makeText(this, "Du bist bereits 1.! Herzlichen Glückwunsch!",Toast.LENGTH_LONG);toast2.show();}
			else{Toast toast2=Toast.makeText(this, "Du hast deine Platzierung leider nicht geknackt versuch es gleich nochmal!",Toast.LENGTH_LONG);toast2.show();}
		}
		else{	
			
			
			fr_medal.setVisibility(View.VISIBLE);
			
			
			// score_position comes from the same response that set position_after. Ranks 1 to 3
			// award a medal; example: moving from 5 to 2 raises the stored silver count, say from
			// "3" to "4".
			if(Integer.valueOf(score_position)<4){
			switch(Integer.valueOf(score_position)){
			case 1:img_gold.setVisibility(View.VISIBLE);tv_medal.setText("Du hast den ersten"+ " Platz erreicht und bekommst eine "+"Goldmedaille!");tv_medal.setVisibility(View.VISIBLE);
					goldmedaille=e.getSaveEntryImmediately(this, "avatar_goldmedaillen");
					// The stored count is parsed with Integer.valueOf, so a missing or non-numeric
					// entry stops this method with an exception.
					goldmedaillen=Integer.valueOf(goldmedaille);goldmedaillen++;
					e.setSaveEntry(this, "avatar_goldmedaillen", String.valueOf(goldmedaillen));
					break;
			case 2:img_silver.setVisibility(View.VISIBLE);tv_medal.setText("Du hast den zweiten"+ " Platz erreicht und bekommst eine "+"Silbermedaille!");tv_medal.setVisibility(View.VISIBLE);
					silbermedaille=e.getSaveEntryImmediately(this, "avatar_silbermedaillen");
					silbermedaillen=Integer.valueOf(silbermedaille);silbermedaillen++;
					e.setSaveEntry(this, "avatar_silbermedaillen", String.valueOf(silbermedaillen));
					break;
			case 3:img_bronze.setVisibility(View.VISIBLE);tv_medal.setText("Du hast den dritten"+ " Platz erreicht und bekommst eine "+"Bronzemedaille!");tv_medal.setVisibility(View.VISIBLE);
					bronzemedaille=e.getSaveEntryImmediately(this, "avatar_bronzemedaillen");
					bronzemedaillen=Integer.valueOf(bronzemedaille);bronzemedaillen++;
					e.setSaveEntry(this, "avatar_bronzemedaillen", String.valueOf(bronzemedaillen));
					break;
			}
			// Lets the next touch on the main layout hide the medal frame. For ranks above 3 the
			// flag stays false and a toast is shown instead.
			information=true;
			}
			else{
			 Toast toast2=Toast.makeText(this, "Herzlichen Glückwunsch du hast den "+position_after+". Platz erreicht!",Toast.LENGTH_LONG);
			toast2.show();
			}
		}
		
		// Disabled after any upload that succeeded, whether the rank changed or not, so one screen
		// visit submits at most one score.
		btn_highscorespeichern.setEnabled(false);
    	}
	 else
	 {
		 if(language.equals("de")){nichtOnlineAdd();}
		 else{nichtOnlineAdd_eng();}
	 }
   
    }
   


/**
 * Reads the cached top-10 rows. They only reach eList when the table has at least one row, so an
 * empty table leaves the previous eList and the empty-list label unchanged.
 */
public void loadCursor_top10() {

	highscoreCursor_top10 = mDatenbank.rawQuery("SELECT name, score FROM lm_schaetzen_highscore_top10", null);
	// The activity manages this cursor's lifecycle, so it is not closed by hand here.
	startManagingCursor(highscoreCursor_top10);
	
	if (highscoreCursor_top10.getCount() != 0) {
		empty2.setVisibility(View.GONE);
		int position_top10 = 1;
		highscoreCursor_top10.moveToFirst();
		// setTop10 reads in a do-while and needs the cursor on its first row, which is why
		// moveToFirst is called beforehand and only for a non-empty cursor.
		setTop10(position_top10);
	}
}

/**
 * Same flow as loadCursor_top10 for the top-5 table, feeding eList_top5.
 */
public void loadCursor_top5() {

	highscoreCursor_top5 = mDatenbank.rawQuery("SELECT name, score FROM lm_schaetzen_highscore_top5", null);
	startManagingCursor(highscoreCursor_top5);
	if (highscoreCursor_top5.getCount() != 0) {
		empty1.setVisibility(View.GONE);
		int position_top5 = 1;
		highscoreCursor_top5.moveToFirst();
		setTop5(position_top5);	
		} 		            
}


private void setTop10(int position_) {
	// removeAll with the list itself empties it, so rows from an earlier load are not duplicated.
	eList.removeAll(eList);
	
	
	  String name;
	  String scorearr;
	// Assumes the cursor is already on a valid row; the do-while reads it before the first
	// moveToNext.
	do {
		name = highscoreCursor_top10.getString(0);
		scorearr = highscoreCursor_top10.getString(1);
		try {
			// On a decryption failure the stored ciphertext is kept and shown as it is, rather
			// than the row being dropped.
			name=SimpleCrypto.decrypt("YOUR_CRYPTO_KEY", name);
		} catch (Exception e) {e.printStackTrace();}
		
	try {
			scorearr=SimpleCrypto.decrypt("YOUR_CRYPTO_KEY", scorearr);
		} catch (Exception e) {e.printStackTrace();}
		
		// The sequential rank given here is temporary; the loop after sorting overwrites it.
		EntryObject o= new EntryObject(position_,name, scorearr);
		
		eList.add(o);
		
			position_++;
			
	} while (highscoreCursor_top10.moveToNext());
	
	// Sorted with EntryObject.compareHighscore, so the displayed order does not depend on the
	// order in which the rows were stored.
	Collections.sort(eList, new Comparator<EntryObject>(){public int compare(EntryObject o1, EntryObject o2){
		return o1.compareHighscore(o2);} });
	
	// Renumbered from 1 after sorting. Example: three rows end up as ranks 1, 2 and 3 in sorted
	// order.
	for(int i=0; i<eList.size();i++)
	{
		eList.get(i).setPosition(i+1);
	}

}

/**
 * Same decrypt, sort and renumber flow as setTop10, applied to highscoreCursor_top5 and
 * eList_top5.
 */
private void setTop5(int position_) {
	eList_top5.removeAll(eList_top5);
	
	
	  String name;
	  String scorearr;
	do {
		name = highscoreCursor_top5.getString(0);
		scorearr = highscoreCursor_top5.getString(1);
		try {
			name=SimpleCrypto.decrypt("YOUR_CRYPTO_KEY", name);
		} catch (Exception e) {e.printStackTrace();}
		
	try {
			scorearr=SimpleCrypto.decrypt("YOUR_CRYPTO_KEY", scorearr);
		} catch (Exception e) {e.printStackTrace();}
		
		EntryObject o= new EntryObject(position_,name, scorearr);
		eList_top5.add(o);
		
			position_++;
			
	} while (highscoreCursor_top5.moveToNext());
	
	Collections.sort(eList_top5, new Comparator<EntryObject>(){public int compare(EntryObject o1, EntryObject o2){
		return o1.compareHighscore(o2);} });
	
	for(int i=0; i<eList_top5.size();i++)
	{
		eList_top5.get(i).setPosition(i+1);
	}
}
   //Thread
   
   public class MyThreadClass extends Thread				
	{		
		/**
		 * The inner Runnable is invoked directly with run(), so all three downloads happen on this
		 * worker thread, one after another, in this order.
		 */
		public void run() {					
			// The order matters: the adapters and score_position must be ready before the UI
			// update below is posted.
			Runnable runnable = new Runnable() {				
				public void run() {					
					webAccess();					
					webAccess_top5();
					webAccess_position();					
					// mHandler was created on the UI thread in onCreate, so the adapter swap and
					// the dialog dismissal run there.
					mHandler.post(new Runnable() {						
						public void run() {
			
							list1.setAdapter(adapter_access1);
							list2.setAdapter(adapter_access_top5);
							tv_position.setText(score_position);
						
					    // Every start site calls showProgressDialog before starting the thread, so
					    // progressDialog holds the dialog to dismiss here.
					    progressDialog.dismiss();	
					}
					});	
				}
			};				
			runnable.run();			
			}	
	}
    
    /**
     * Closes the database handle that onPause left open while the worker thread was still writing.
     */
    public void onDestroy() {
    	super.onDestroy();
		// Closes mDatenbank even if onPause has already closed it.
		mDatenbank.close();
		try
   		{
   		this.finish();
   		}
   		catch(Exception e)
   		{}		
    }

}
