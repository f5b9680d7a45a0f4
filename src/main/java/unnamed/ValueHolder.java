/*
 * Plain holder grouping a ChannelController, a channel object and a parameter array; each setter
 * stores the reference as given and each getter returns it unchanged, with no checks.
 */
package unnamed;

public final class ValueHolder {
	private ChannelController controller = null;
	private Object channel = null;
	private Object[] params = null;

	public final ChannelController getController() {
		return this.controller;
	}

	public final void setController(ChannelController controller) {
		this.controller = controller;
	}

	public final Object getChannel() {
		return this.channel;
	}

	public final void setChannel(Object channel) {
		this.channel = channel;
	}

	public final Object[] getParams() {
		return this.params;
	}

	public final void setParams(Object[] params) {
		this.params = params;
	}
}
