/*
 * Stand-in for Smart-Tail, another program of the same maker that is not part of this project.
 * It only keeps what the Logfile Analyser's Source menu sends it.
 */
package net.quanonor.tail.gui;

public final class JFrameSmartTail {

	private static String modeSendToAnalyser;

	private JFrameSmartTail() {
	}

	/**
	 * Keeps the mode in which Smart-Tail sends its text to the analyser.
	 */
	public static void setModeSendToAnalyser(String mode) {
		modeSendToAnalyser = mode;
	}
}
