package unnamed;

/**
 * Thread around a Runnable that also carries an int command, an arbitrary data object and a string
 * argument through plain getters and setters; none of them change how the thread runs.
 */
public final class NamedThread extends Thread {
	private int command = 0;
	private Object data = null;
	private String argument = null;

	public NamedThread(Runnable runnable) {
		super(runnable);
	}

	public final void setCommand(int command) {
		this.command = command;
	}

	public final int getCommand() {
		return this.command;
	}

	public final Object getData() {
		return this.data;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final String getArgument() {
		return this.argument;
	}

	public final void setArgument(String argument) {
		this.argument = argument;
	}
}
