/*
 * Callbacks a session invokes on connect and disconnect, on each decoded ResponseRoot reply, on
 * Netty channel exceptions and on server failure replies.
 */
package tordalix.dangeori.mobile.video.server;

import tordalix.dangeori.mobile.video.server.masterdata.ResponseRoot;

import org.jboss.netty.channel.ExceptionEvent;

public interface SessionListener {
	public boolean onConnected();
	public boolean onDisconnected();
	public boolean onReceived(ResponseRoot result);
	public boolean onException(ExceptionEvent channel);
	public void onServerFail(ResponseRoot result);
}
