/*
 * Runs Swing access on the event dispatch thread and blocks the test thread until it finishes.
 * Button clicks that may open a modal dialog are queued instead, so the test thread can go on to
 * find and answer that dialog. Waiting polls a condition on the event thread every 50 ms for up to
 * 30 seconds; the window and answer helpers build on it. Components are looked up by a depth-first
 * walk of the container tree that takes the first match in add order.
 */
package net.quanonor.loganalyser.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: drives the program's windows the way a user does, on the event thread, and waits
 * for what they show.
 */
final class Gui {

	private static final long TIMEOUT_MILLIS = 30000;

	private Gui() {
	}

	static <T> T onEdt(Callable<T> action) {
		// A one-element array carries the result out of the lambda, which cannot assign a local
		// variable.
		Object[] result = new Object[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result[0] = action.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			// An exception or failed assertion inside the action comes back from invokeAndWait
			// wrapped and is rethrown here as AssertionError, so the test fails on its own thread.
			throw new AssertionError(e);
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	static void onEdt(Runnable action) {
		onEdt(() -> {
			action.run();
			return null;
		});
	}

	/** Clicks later on the event thread, so a modal dialog that the click opens does not block the test. */
	static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		// The condition is checked again after each 50 ms sleep, and the deadline only after a
		// false result.
		while (!Gui.<Boolean>onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out waiting for " + what);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static String title(Window window) {
		// Only dialogs and frames have titles here; any other window gives null, which
		// window(title) skips.
		if (window instanceof Dialog)
			return ((Dialog) window).getTitle();
		if (window instanceof Frame)
			return ((Frame) window).getTitle();
		return null;
	}

	/** The showing window whose title starts with this text. */
	static Window window(String title) {
		// A prefix match: window("Find") accepts any showing window whose title begins with Find.
		return window(title, w -> title(w) != null && title(w).startsWith(title));
	}

	static Window window(String what, Predicate<Window> test) {
		Window[] found = new Window[1];
		waitFor("window " + what, () -> {
			// getWindows also lists hidden and disposed windows; isShowing leaves them out, and
			// the first match in list order wins.
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && test.test(w)) {
					found[0] = w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Waits for the message dialog with this title, answers it with OK and returns its message. */
	static String answer(String title) {
		// Unlike window(title), this needs the exact title and a JOptionPane inside.
		Window dialog = window(title, w -> w instanceof Dialog && title.equals(title(w))
				&& find(w, JOptionPane.class, p -> true) != null);
		return onEdt(() -> {
			// The message is an Object, so String.valueOf turns it into text.
			String message = String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage());
			button(dialog, "OK").doClick();
			return message;
		});
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		// Depth first over the children; the root itself is never tested.
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static AbstractButton button(Container root, String text) {
		// Throws rather than returning null, so a missing button fails the test at once.
		AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
		if (button == null)
			throw new AssertionError("No button " + text);
		return button;
	}

	static AbstractButton toolButton(Container root, String toolTip) {
		// Returns null when no button has this tooltip; callers check that, for example with
		// isShowing.
		return find(root, AbstractButton.class, b -> toolTip.equals(b.getToolTipText()));
	}

	static JMenuItem menuItem(JFrame frame, String menu, String item) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu m = frame.getJMenuBar().getMenu(i);
			if (!menu.equals(m.getText()))
				continue;
			// Only the menu's direct items are searched, not submenus.
			for (Component c : m.getMenuComponents())
				if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()))
					return (JMenuItem) c;
		}
		throw new AssertionError("No menu item " + menu + " > " + item);
	}

	/** The text of the first label whose text starts with this prefix, or null. */
	static String label(Container root, String prefix) {
		JLabel label = find(root, JLabel.class, l -> l.getText() != null && l.getText().startsWith(prefix));
		return label == null ? null : label.getText();
	}

	/** Presses, releases and clicks the mouse inside this rectangle, clickCount times. */
	static void mouseClick(JComponent target, Rectangle at, int clickCount, int modifiers) {
		// The centre of the rectangle; for example, x 100 and width 80 give 140.
		int x = at.x + at.width / 2;
		int y = at.y + at.height / 2;
		onEdt(() -> {
			// Each round sends the click count it stands for, 1 and then 2, as a real double click
			// does.
			for (int count = 1; count <= clickCount; count++) {
				long when = System.currentTimeMillis();
				// Dispatched straight to the target on the event thread, with the same timestamp
				// for press, release and click.
				target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, when, modifiers, x, y, count, false, MouseEvent.BUTTON1));
				target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, when, modifiers, x, y, count, false, MouseEvent.BUTTON1));
				target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, when, modifiers, x, y, count, false, MouseEvent.BUTTON1));
			}
		});
	}
}
