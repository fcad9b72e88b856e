/*
 * Holds the start and end offsets of one pattern hit; both are set through the setters after
 * construction.
 */
package net.quanonor.util.find;

public final class Match {

	/** start index */
	private int start;

	/** end index */
	private int end;

	public final int getStart() {
		return start;
	}

	public final void setStart(int start) {
		this.start = start;
	}

	public final int getEnd() {
		return end;
	}

	public final void setEnd(int end) {
		this.end = end;
	}
}
