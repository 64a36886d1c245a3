/*
 * Shows a splash logo that fades in over 2.2 seconds and then fades out over 1.5 seconds, after
 * which it opens the main screen or the language screen according to a saved flag. The flag is
 * read once in onCreate, the fade-in listener starts the fade-out, and the fade-out listener
 * navigates and finishes this activity so Back does not return to it.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class introActivity extends Activity {

	Einstellungen e;
	String choosen;
	
	ImageView img_iVUniLogo;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		e = new Einstellungen();
		choosen = e.getSaveEntryImmediately(this, "avatar_choosen");
		
		//  set layout
		
		setContentView(R.layout.splash);
		
		img_iVUniLogo = (ImageView)findViewById(R.id.img_iVUniLogo);

        Animation fadeIn = new AlphaAnimation(0, 1);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(1500);
        fadeOut.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationStart(Animation animation) {
            	img_iVUniLogo.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
            	img_iVUniLogo.setVisibility(View.GONE);
            	
            	// Only the exact string "true" leads to the main screen; any other saved value
            	// leads to language selection.
            	if (choosen.equals("true"))
				{
    				Intent intent = new Intent(introActivity.this, ActivityMain.class);
    				startActivity(intent);
    				finish();
				}
				else
				{
					Intent intent = new Intent(introActivity.this, ActivityLanguage.class);
					startActivity(intent);
					finish();
				}
            }
        });
        fadeIn.setDuration(2200);
        fadeIn.setAnimationListener(new Animation.AnimationListener(){
             public void onAnimationStart(Animation animation) {
            	 img_iVUniLogo.setVisibility(View.VISIBLE);
             }
             public void onAnimationRepeat(Animation animation) {}
             public void onAnimationEnd(Animation animation) {
            	 img_iVUniLogo.setVisibility(View.VISIBLE);
            	 // Starting fadeOut from onAnimationEnd makes it begin only after the fade-in has
            	 // completed.
            	 img_iVUniLogo.startAnimation(fadeOut);
            }
        });

        // setAnimation schedules fadeIn for the view's next draw instead of starting it
        // immediately.
        img_iVUniLogo.setAnimation(fadeIn);
	}
	
	// Destroy
	public void onDestroy(){
		super.onDestroy();
		
		try{
			img_iVUniLogo.setImageBitmap(null);
			System.gc();
			finish();
			
		} catch (Exception e) {
		}
	}	
}
