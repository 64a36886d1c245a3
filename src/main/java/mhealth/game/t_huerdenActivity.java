/*
 * Shows the hurdle-game instructions as one image; a tap stores "true" under "t_huerden" through
 * Einstellungen and closes the screen, revealing the activity beneath.
 */
package mhealth.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class t_huerdenActivity extends Activity {

	private ImageView tutorialHuerden;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_huerden);

		tutorialHuerden = (ImageView) findViewById(R.id.img_t_huerden);

		// Das Spiel liegt schon darunter: nur merken, dass die Anleitung gesehen wurde
		tutorialHuerden.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Einstellungen e = new Einstellungen();
				e.setSaveEntry(t_huerdenActivity.this, "t_huerden", "true");
				finish();
			}
		});
	}
}
