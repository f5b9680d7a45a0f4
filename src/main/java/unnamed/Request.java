package unnamed;

public final class Request {
	private ChannelController node = null;
	private Object value = null;
	private Object[] values = null;

	public final ChannelController getNode() {
		return this.node;
	}

	public final void setNode(ChannelController node) {
		this.node = node;
	}

	public final Object getValue() {
		return this.value;
	}

	public final void setValue(Object value) {
		this.value = value;
	}

	public final Object[] getValues() {
		return this.values;
	}

	public final void setValues(Object[] values) {
		this.values = values;
	}
}
