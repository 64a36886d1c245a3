package mhealth.game;

// Schnittstelle zwischen ActivityTrainingGPS und ServiceTrainingGPS
interface MyService {
	double getDistance();
	double getDistancePart();
	double getWeekdistance();
	double getSpeed();
	String getWeekpoint();
	String getLastsaveweek();
	String getActualweek();
	int getPoints();
	int getLegPoints();
	int getFreePoints();
	int getProgress();
	int getProgressMax();
	int getTimer();
}
