/*
 * Shows one page of the weight-game instructions as an image; a tap stores the next page number
 * under "t_gewicht" through Einstellungen and closes the screen.
 */
package mhealth.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class t_gewichtActivity extends Activity {

	private static final int[] SEITEN = { R.drawable.t_gewicht1, R.drawable.t_gewicht2, R.drawable.t_gewicht3 };

	private ImageView tutorialGewicht;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_gewicht);

		// Die Seite der Anleitung (1 bis 3) zur aktuellen Stufe des Spiels
		final int seite = getIntent().getIntExtra("t_gewicht_nr", 1);
		tutorialGewicht = (ImageView) findViewById(R.id.img_t_gewicht);
		// The page number picks an array entry: 2 shows t_gewicht2, while a value outside 1 to 3
		// throws ArrayIndexOutOfBoundsException.
		tutorialGewicht.setImageResource(SEITEN[seite - 1]);

		tutorialGewicht.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Einstellungen e = new Einstellungen();
				e.setSaveEntry(t_gewichtActivity.this, "t_gewicht", String.valueOf(seite + 1));
				finish();
			}
		});
	}
}
