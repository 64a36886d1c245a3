/*
 * Shows a tutorial image from the t_boxen layout. Tapping the image starts ActivityTrainingBoxen
 * and closes this screen.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class t_BoxenActivity extends Activity {

	private ImageView tutorialBoxen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_boxen);

		tutorialBoxen = (ImageView) findViewById(R.id.img_t_box);

		tutorialBoxen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(t_BoxenActivity.this,
						ActivityTrainingBoxen.class);
				startActivity(intent);
				// finish() removes this tutorial from the back stack, so pressing Back in the
				// training does not return to it.
				finish();
			}
		});
	}
}
