/*
 * Holds one row of column values as a list; toString joins them between bars, so values "a" and 1
 * give "|a|1|".
 */
package Telvirel.jdbc.driver;

import java.util.ArrayList;
import java.util.Iterator;

public class TelvirelRow extends ArrayList {

	TelvirelRow(int capacity) {
		super(capacity);
	}

	public String toString() {
		String val = "|";

		for (Iterator sets = super.iterator(); sets.hasNext();) {
			val = val + sets.next() + "|";
		}
		return val;
	}

	public Object get(int index) {
		Object obj = super.get(index);
		// Every get overwrites lastIsNull, so wasNull reflects only the latest get; it reads true
		// before any get.
		this.lastIsNull = (obj == null) ? true : false;
		return obj;
	}

	// ResultSet.wasNull()
	boolean wasNull() {
		return lastIsNull;
	}

	boolean lastIsNull = true;
}
