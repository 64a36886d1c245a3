package mhealth.game;

// Ein Eintrag einer Highscore-Liste: Platz, Name und Score
public class EntryObject {

	private int position;
	private String name;
	private String score;

	public EntryObject(int position, String name, String score) {
		this.position = position;
		this.name = name;
		this.score = score;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	// Der hoehere Score steht vorne
	public int compareHighscore(EntryObject other) {
		return Double.compare(Double.parseDouble(other.getScore()), Double.parseDouble(score));
	}
}
