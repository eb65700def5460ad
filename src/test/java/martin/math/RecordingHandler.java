package martin.math;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import martin.gui.GuiHandler;

/** A GuiHandler for the algorithms outside the program: it records the messages it gets. */
class RecordingHandler {

	final List<String> messages = new ArrayList<String>();

	/**
	 * Every GuiHandler method is answered and returns null. Only the methods whose names start
	 * with "pop" are recorded, with their first argument taken as the message.
	 */
	final GuiHandler handler = (GuiHandler) Proxy.newProxyInstance(GuiHandler.class.getClassLoader(),
			new Class<?>[] { GuiHandler.class }, (proxy, method, args) -> {
				if (method.getName().startsWith("pop")) messages.add((String) args[0]);
				return null;
			});

	/**
	 * True if any recorded message begins with the given prefix.
	 */
	boolean got( String start ) {
		for (String m : messages) if (m.startsWith(start)) return true;
		return false;
	}
}
