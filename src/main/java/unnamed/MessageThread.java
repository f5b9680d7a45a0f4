package unnamed;

public final class MessageThread extends Thread {
	private int level = 0;
	private Object tag = null;
	private String label = null;

	public MessageThread(Runnable runnable) {
		super(runnable);
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getLevel() {
		return this.level;
	}

	public final Object getTag() {
		return this.tag;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}
}
