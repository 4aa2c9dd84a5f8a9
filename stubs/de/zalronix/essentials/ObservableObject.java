/* Stand-in for the essentials library's event: a command code with an optional object. */
package de.zalronix.essentials;

public class ObservableObject {
	private final int command;
	private final Object object;

	public ObservableObject(int command) {
		this(command, null);
	}

	public ObservableObject(int command, Object object) {
		this.command = command;
		this.object = object;
	}

	public int getCommand() {
		return command;
	}

	public Object getObject() {
		return object;
	}
}
