package net.quanonor.loganalyser.gui;

import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JTextArea;

/**
 * Child process of ExitTest: starts the program through its main with the arguments before the
 * last two, prints the wrap state, bounds and config path it starts with, uses View > Wrap Lines
 * and moves the window when the second last argument is "wrap", and then ends the program through
 * File > Exit ("exit") or by closing its window ("close").
 */
public final class ExitDriver {

	public static void main(String[] args) throws Exception {
		boolean wrap = "wrap".equals(args[args.length - 2]);
		boolean exit = "exit".equals(args[args.length - 1]);
		// The program gets every argument except the last two and is started on the event thread,
		// like a user start.
		Gui.onEdt(() -> JFrameLogFileAnalyser.main(Arrays.copyOf(args, args.length - 2)));
		JFrameLogFileAnalyser frame = JFrameLogFileAnalyser.getInstance();
		Gui.onEdt(() -> {
			JTextArea text = Gui.find(frame, JTextArea.class, t -> true);
			System.out.println("started wrap=" + text.getLineWrap() + " bounds=" + frame.getBounds() + " config="
					+ JFrameLogFileAnalyser.getPropertiesFile());
			if (wrap) {
				Gui.menuItem(frame, "View", "Wrap Lines").doClick();
				System.out.println("wrapped=" + text.getLineWrap());
				frame.setBounds(40, 50, 700, 450);
			}
		});
		// Exit is clicked later on the event thread, so that this thread is not waiting on the
		// event thread while the program ends.
		if (exit)
			Gui.click(Gui.menuItem(frame, "File", "Exit"));
		else
			Gui.onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		// A program that ends as it should never gets past this sleep. Otherwise the status is 3
		// and the output says why.
		Thread.sleep(20000);
		System.out.println("still running");
		System.exit(3);
	}
}
