package it.bribelia.services.hpm;

import it.bribelia.frontend.ReportableGeoEntityService;
import it.bribelia.frontend.ServiceDataModel;
import it.bribelia.frontend.ui.ServiceView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** Drives a client service's real dialogs as the platform's flow shows them, under a display (Xvfb). */
public class ClientDialogs {

	/**
	 * Parent frame of every view built here, shared by all the tests run in this JVM.
	 */
	public static final JFrame FRAME = new JFrame("client");
	static volatile Throwable flowError;

	/** Opens the service's dialogs on the event thread, as the platform does, without waiting for them. */
	public static void openDialogs(final ReportableGeoEntityService service) {
		// Cleared for each flow so that an error left by an earlier test does not fail the next
		// await.
		flowError = null;
		// invokeLater rather than invokeAndWait, because setVisible on a modal view blocks until
		// it closes and would hang the test thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					ServiceDataModel model = null;
					// Each pass asks for the next model from the previous one, starting from null,
					// until the service has no more.
					while (service.hasMoreServiceDataModel()) {
						model = service.getDataModel(model);
						ServiceView view = service.getDataModelRenderer(model, 0).buildView(FRAME);
						view.pack();
						view.setPreferredDimension();
						view.setVisible(true);
					}
				} catch (Throwable ex) {
					// Kept so that await can rethrow it on the test thread; thrown on the event
					// thread it would go unseen.
					flowError = ex;
				}
			}
		});
	}

	/** Runs on the event thread and waits for it. */
	public static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** Clicks the button on the event thread, without waiting (it may open a modal dialog). */
	public static void click(final javax.swing.AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/**
	 * Polls every 50 ms for at most 20 s. A failure in the service's flow ends the wait at once,
	 * with that failure as the cause.
	 */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (flowError != null)
				throw new AssertionError("the service's flow failed", flowError);
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** The showing window of that class. */
	public static <T extends Window> T awaitWindow(final Class<T> type) throws Exception {
		final Object[] found = new Object[1];
		await(type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// When several showing windows match, the last one listed wins.
				for (Window w : Window.getWindows())
					if (type.isInstance(w) && w.isShowing())
						found[0] = w;
				return found[0] != null;
			}
		});
		return type.cast(found[0]);
	}

	/** The message of the message box shown now, which it then closes. */
	public static String closeMessage() throws Exception {
		final JOptionPane[] pane = new JOptionPane[1];
		final JDialog[] box = new JDialog[1];
		await("a message box", new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && (pane[0] = component((JDialog) w, JOptionPane.class)) != null) {
						box[0] = (JDialog) w;
						return true;
					}
				return false;
			}
		});
		// Disposed on the event thread so that Swing state is changed only there.
		onEdt(new Runnable() {
			public void run() {
				box[0].dispose();
			}
		});
		return String.valueOf(pane[0].getMessage());
	}

	/**
	 * Depth-first search that returns the first match, or null when there is none.
	 */
	static <T> T component(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container && component((Container) c, type) != null)
				return component((Container) c, type);
		}
		return null;
	}

	/**
	 * Presses Execute against a server that takes the call and never answers, cancels the elaboration in the
	 * progress dialog (the service says when it has seen the cancel), then fails the call and waits for its end.
	 */
	public static void executeCancelledThenFailed(javax.swing.AbstractButton execute, Callable<Boolean> cancelSeen) throws Exception {
		// Port 0 takes a free port. Connections wait in the backlog of 5 and nothing reads them,
		// so the call hangs until the socket closes.
		ServerSocket stalled = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		// Set only for the click and the cancel. The finally clears it so that later tests reach
		// the real server.
		System.setProperty("hpm.server.url", "http://127.0.0.1:" + stalled.getLocalPort());
		try {
			click(execute);
			cancelProgress();
			await("the cancel", cancelSeen);
		} finally {
			System.clearProperty("hpm.server.url");
			// Closing the socket makes the pending call fail, which lets the elaboration end.
			stalled.close();
		}
		// Outside the try, so the wait starts only once the call has been failed.
		awaitElaborationsEnded();
	}

	/** Clicks Cancel in the progress dialog shown now. */
	static void cancelProgress() throws Exception {
		final JButton[] cancel = new JButton[1];
		await("the progress dialog", new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && component(w, JProgressBar.class) != null)
						cancel[0] = component(w, JButton.class);
				return cancel[0] != null;
			}
		});
		click(cancel[0]);
	}

	/** Waits for the services' elaboration threads to end. */
	static void awaitElaborationsEnded() throws Exception {
		await("the elaborations to end", new Callable<Boolean>() {
			public Boolean call() {
				// An elaboration still runs while any thread has a frame in a class whose name
				// ends with $ProgressController.
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
					for (StackTraceElement frame : stack)
						if (frame.getClassName().endsWith("$ProgressController"))
							return false;
				return true;
			}
		});
	}
}
