/*
 * Encodes text as a Morse timeline of signed unit counts, using the parallel SYMBOLS and CODES
 * tables. The index of a character in SYMBOLS picks its code in CODES.
 */
package pelnovex.codec;

import java.util.ArrayList;
import java.util.List;

public class Morse {

	private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final String[] CODES = { ".-", "-...", "-.-.", "-..", ".",
			"..-.", "--.", "....", "..", ".---", "-.-", ".-..", "--", "-.",
			"---", ".--.", "--.-", ".-.", "...", "-", "..-", "...-", ".--",
			"-..-", "-.--", "--..", "-----", ".----", "..---", "...--",
			"....-", ".....", "-....", "--...", "---..", "----." };

	/**
	 * The timeline of the text in units: a dot is 1 on, a dash 3 on, signs are 1 off apart,
	 * letters 3 and words 7. On-units are positive, off-units negative. Each word ends with the
	 * word gap, so a repeated timeline keeps its words apart. Other characters are skipped.
	 */
	public static List enCode(String text) {
		List<Integer> timeline = new ArrayList<Integer>();
		for (String word : text.toUpperCase().split("\\s+")) {
			for (char ch : word.toCharArray()) {
				int i = SYMBOLS.indexOf(ch);
				if (i < 0)
					continue;
				// A letter gap is added only when the last entry is an on-unit, so none starts the
				// timeline or follows a word gap; e.g. "et" gives 1, -3, 3.
				if (!timeline.isEmpty() && timeline.get(timeline.size() - 1) > 0)
					timeline.add(-3);
				for (int s = 0; s < CODES[i].length(); s++) {
					if (s > 0)
						timeline.add(-1);
					timeline.add(CODES[i].charAt(s) == '.' ? 1 : 3);
				}
			}
			// A word made only of unknown characters leaves the last entry negative, so no second
			// word gap is added. An empty text gives an empty list.
			if (!timeline.isEmpty() && timeline.get(timeline.size() - 1) > 0)
				timeline.add(-7);
		}
		return timeline;
	}
}
