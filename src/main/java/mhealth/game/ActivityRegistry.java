package mhealth.game;

import java.util.ArrayList;

import android.app.Activity;

// Merkt sich die geoeffneten Activities, damit sie gemeinsam geschlossen werden koennen
public class ActivityRegistry {

	private static ArrayList<Activity> activities = new ArrayList<Activity>();

	public static void register(Activity activity) {
		activities.add(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
