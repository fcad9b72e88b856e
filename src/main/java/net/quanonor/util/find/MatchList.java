/*
 * Stores Match objects and hands them out one after another through next, wrapping back to the
 * first after the last.
 */
package net.quanonor.util.find;

import java.util.ArrayList;

public final class MatchList extends ArrayList {

	/**
	 * match count
	 */
	private int count;

	/**
	 * match cursor
	 */
	private int cursor;

	public MatchList(){
		super();
	}

	@Override
	public final boolean add(Object match) {
		this.count = this.count +1;
		return super.add(match);
	}

	/**
	 * Example: with three entries, calls return the first, second, third, then the first again;
	 * null when empty. Only add(Object) raises count.
	 */
	public final Match next(){
		if (this.count == 0){
			return null;
		}

		this.cursor = this.cursor + 1;
		if (this.cursor > this.count){
			this.cursor = 1;
		}
		return (Match) super.get(this.cursor-1);
	}

}
