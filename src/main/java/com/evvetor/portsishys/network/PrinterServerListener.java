package com.evvetor.portsishys.network;

import java.net.Socket;

/**
 * Receives sockets accepted by a printer server.
 */
public interface PrinterServerListener
{
	/**
	 * Callback network connection from server to client.
	 * 
	 * @param socket
	 *            The connected socket object.
	 */
	public void onConnect(Socket socket);
}
