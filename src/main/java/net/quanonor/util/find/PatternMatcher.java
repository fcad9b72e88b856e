package net.quanonor.util.find;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PatternMatcher
 */
public final class PatternMatcher {

	/**
	 * source text
	 */
	private String text;

	/**
	 * The text is searched as given; a null text fails in find() when the matcher is created.
	 */
	public PatternMatcher(String text){
		this.text = text;
	}

	/**
	 * FIND MATCHES
	 * @param pattern pattern to find
	 * @return list of matches, or null if nothing was found
	 */
	public final MatchList find(String pattern){

		// NEW LIST
		MatchList matchList = null;

		// PATTERN
		Pattern p = Pattern.compile(pattern);

		// MATCHER
		Matcher matcher = p.matcher(this.text);

		// LOOP
		while(matcher.find()) {
		    // GET DATA
		    matcher.group();
		    // Matches are collected in text order, without overlap; an empty match yields start
		    // equal to end.
		    int start = matcher.start();
		    int end = matcher.end();

		    // CHECK LIST
		    if(matchList == null){
		    	// create
		    	matchList= new MatchList();
		    }
		    // add match
		    Match match = new Match();
		    match.setStart(start);
		    match.setEnd(end);

		    matchList.add(match);
		}


		// Null, not an empty list, when there is no match, so callers must check for null.
		return matchList;
	}




}
