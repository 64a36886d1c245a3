/*
 * Clicks each button of the highscore menu and checks the implicit intent it fires. The test
 * checks the action, the activity the manifest resolves it to, and a score extra of -1, meaning no
 * new result.
 */
package mhealth.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

// Das Highscore-Menue oeffnet jede Wertung ohne Punktzahl (-1)
@RunWith(RobolectricTestRunner.class)
public class HighscoreMenuTest {

	@Test
	public void jederButtonOeffnetSeineWertungMitMinusEins() {
		Activity menue = Robolectric.buildActivity(ActivityHighscores.class).setup().get();
		// Each row holds the button id, the action suffix, the target class, the extra key and the
		// expected value. The extra is compared as a boxed object, so Float -1f and Integer -1
		// must also match in type.
		Object[][] buttons = {
				{ R.id.btn_highscore, "ACTIVITYHIGHSCOREALL", ActivityHighscoreAll.class, "score", -1f },
				{ R.id.btn_gewicht, "ACTIVITYHAUPTSPIELGEWICHTSCORE", ActivityHauptspielGewichtScore.class, "gewicht_score", -1f },
				{ R.id.btn_huerden, "ACTIVITYHAUPTSPIELHUERDENSCORE", ActivityHauptspielHuerdenScore.class, "huerde_score", -1f },
				{ R.id.btn_diskus, "ACTIVITYHAUPTSPIELDISKUSSCORE", ActivityHauptspielDiskussScore.class, "diskus_score", -1f },
				{ R.id.btn_vs, "ACTIVITYNAHRUNGVSSCORE", ActivityNahrungVsScore.class, "score", -1 },
				{ R.id.btn_erkennen, "ACTIVITYLEBENSMITTELSCHAETZENSCORE", ActivityLebensmittelSchaetzenScore.class, "score", -1 } };
		for (Object[] b : buttons) {
			menue.findViewById((Integer) b[0]).performClick();
			Intent intent = shadowOf(menue).getNextStartedActivity();
			assertEquals("android.intent.action." + b[1], intent.getAction());
			assertEquals(((Class<?>) b[2]).getName(), menue.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
			assertEquals(b[4], intent.getExtras().get((String) b[3])); // Float oder Integer, wie die Wertung es liest
		}
	}
}
