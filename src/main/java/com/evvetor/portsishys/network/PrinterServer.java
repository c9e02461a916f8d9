package com.evvetor.portsishys.network;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on a TCP port for a network printer that connects to the phone. Each accepted socket
 * is handed to the listener; close() stops listening.
 */
public class PrinterServer
{
	private final ServerSocket mServerSocket;

	private final PrinterServerListener mListener;

	/**
	 * Opens the server socket and starts accepting on a background thread.
	 *
	 * @param port
	 *            The local port to listen on, for example yazici.DEFAULT_NETWORK_PORT.
	 * @param listener
	 *            Receives every accepted socket.
	 */
	public PrinterServer(int port, PrinterServerListener listener) throws IOException
	{
		mListener = listener;
		mServerSocket = new ServerSocket(port);

		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (!mServerSocket.isClosed())
				{
					try
					{
						Socket socket = mServerSocket.accept();
						socket.setKeepAlive(true);
						socket.setTcpNoDelay(true);
						mListener.onConnect(socket);
					}
					catch (IOException e)
					{
						// accept() fails once close() has closed the server socket.
						break;
					}
				}
			}
		}, "PrinterServer");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Closes the server socket, which also ends the accept thread. Sockets already handed to the
	 * listener stay open.
	 */
	public void close() throws IOException
	{
		mServerSocket.close();
	}
}
