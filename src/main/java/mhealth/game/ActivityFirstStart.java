/*
 * Shows a sequence of first-start intro images in German or English, replacing the picture on each
 * touch of the screen. After the fifth image has been touched, it opens ActivityAvatar and closes
 * itself.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ActivityFirstStart extends Activity {

	/**
	 * Number of the image step reached; each handled touch raises it by one, and once it passes 5
	 * no case matches and touches do nothing.
	 */
	private int counter = 1;
	private ImageView begin_1;
	int id;
	private String language;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // Sprache bestimmen
        Einstellungen e = new Einstellungen();
        language = e.getSaveEntryImmediately(this,"language");
        
        
        if (language.equals("de")) 
        	setContentView(R.layout.firststart);
        else
        	setContentView(R.layout.firststart_eng);
        
        begin_1 = (ImageView) findViewById(R.id.img_1);


        // Anonymous class implementation of OnTouchListener
        View mainView = findViewById(R.id.firststart);
        mainView.setOnTouchListener(new View.OnTouchListener() 
        {
          public boolean onTouch(View v, MotionEvent event) 
          {
        	  // Only the image set differs between the languages; "de" picks the German images and
        	  // anything else the English ones.
        	  if (language.equals("de")) 
        	  {  
	        	  switch (counter)
	        	  {
	        	  	case 1: begin_1.setImageResource(R.drawable.begin_2); counter = counter + 1; break;
	        	  	case 2: begin_1.setImageResource(R.drawable.begin_3); counter = counter + 1; break;
	        	  	case 3: begin_1.setImageResource(R.drawable.begin_4); counter = counter + 1; break;
	        	  	case 4: begin_1.setImageResource(R.drawable.begin_5); counter = counter + 1; break;
	        	  	// The fifth touch leaves the intro and finishes it so back does not return to
	        	  	// it.
	        	  	case 5: startActivity(new Intent(ActivityFirstStart.this, ActivityAvatar.class)); counter = counter + 1; finish(); break;
	        	  }
        	  }
        	  else
        	  {
        		  switch (counter)
	        	  {
	        	  	case 1: begin_1.setImageResource(R.drawable.begin_2_eng); counter = counter + 1; break;
	        	  	case 2: begin_1.setImageResource(R.drawable.begin_3_eng); counter = counter + 1; break;
	        	  	case 3: begin_1.setImageResource(R.drawable.begin_4_eng); counter = counter + 1; break;
	        	  	case 4: begin_1.setImageResource(R.drawable.begin_5_eng); counter = counter + 1; break;
	        	  	case 5: startActivity(new Intent(ActivityFirstStart.this, ActivityAvatar.class)); counter = counter + 1; finish(); break;
	        	  }
        	  }
            // Returning false leaves the touch unconsumed by the listener.
            return false;
          }
        });
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Asks the runtime for a garbage collection and then finishes; any exception here is
			// ignored.
			System.gc();
			finish();
		}
		catch(Exception e){};
	}

}
