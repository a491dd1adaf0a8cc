/*
 * Runs one TCP session on its own thread. It connects with a ten-second timeout, writes the
 * command once, then hands each chunk it reads to the TcpResult callback, tagged with this
 * connection's index, until the stream ends or close is called. Connection errors are mapped to a
 * short code and broadcast as "socketClose", and the socket is closed after the loop or a handled
 * error. The callback has to be set before start.
 */
package cn.lantaria.util;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * 视频连接：发送命令后把收到的数据交给TcpResult，出错时广播socketClose
 */
public class TcpConnection extends Thread {

	public interface TcpResult {
		void onSuccess(byte[] data, int index);

		void onFailed(String s);

		void onSoundSuccess(byte[] data);
	}

	private static final int TIMEOUT = 10000;
	private String ip;
	private int port;
	private String command;
	public Socket socket;
	private int index;
	private Context context;
	private TcpResult tcpResult;
	private volatile boolean running = true;

	public TcpConnection(String ip, int port, String command, Socket socket, int index, Context context) {
		this.ip = ip;
		this.port = port;
		this.command = command;
		// A passed-in socket is reused as it is; connect needs it to be still unconnected.
		this.socket = socket == null ? new Socket() : socket;
		this.index = index;
		this.context = context;
	}

	public void setTcpResult(TcpResult tcpResult) {
		this.tcpResult = tcpResult;
	}

	@Override
	public void run() {
		try {
			socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			socket.getOutputStream().write(command.getBytes());
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[4096];
			int len;
			while (running && (len = in.read(buffer)) != -1) {
				// A copy sized to the bytes read lets the buffer be reused: a 1000-byte read
				// delivers a 1000-byte array.
				tcpResult.onSuccess(Arrays.copyOf(buffer, len), index);
			}
		} catch (SocketTimeoutException e) {
			fail("timeouterror", e);
		} catch (UnknownHostException | NoRouteToHostException e) {
			fail("iperror", e);
		} catch (ConnectException e) {
			// A refused connection reached the host but found nothing listening on the port; other
			// connect failures count as address errors.
			fail(String.valueOf(e.getMessage()).contains("refused") ? "porterror" : "iperror", e);
		} catch (IllegalArgumentException e) {
			fail("porterror", e);
		} catch (IOException e) {
			// Reported only while running, because close shuts the socket and the error that
			// causes in a blocked read is not reported.
			if (running) {
				tcpResult.onFailed(e.toString());
			}
		}
		close();
	}

	private void fail(String error, Exception e) {
		if (!running) {
			return;
		}
		tcpResult.onFailed(e.toString());
		Intent intent = new Intent("socketClose");
		intent.putExtra("closeindex", index);
		intent.putExtra("error", error);
		context.sendBroadcast(intent);
	}

	public void close() {
		running = false;
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
