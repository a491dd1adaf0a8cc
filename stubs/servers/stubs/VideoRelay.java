/*
 * Stand-in for the video relay and the vehicle's camera on port 9917. It reads a command up to '#',
 * takes the channel from it (*ex,requestvideo,gprs,channel,ip,port,uid#) and streams H.264 Annex-B
 * NAL units for that channel until the client closes: a start code, a NAL header, then the channel
 * and the frame number.
 */
package stubs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoRelay extends Thread {
	/** The commands received, in order. */
	public final List<String> commands = new CopyOnWriteArrayList<>();
	private final ServerSocket server;

	public VideoRelay(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket client = server.accept();
				new Thread() {
					@Override
					public void run() {
						stream(client);
					}
				}.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void stream(Socket client) {
		try (Socket socket = client) {
			InputStream in = socket.getInputStream();
			StringBuilder command = new StringBuilder();
			for (int c = in.read(); c != -1 && c != '#'; c = in.read()) {
				command.append((char) c);
			}
			commands.add(command + "#");
			int channel = Integer.parseInt(command.toString().split(",")[3]);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			for (int frame = 0; ; frame++) {
				out.writeInt(1);
				out.writeByte(frame == 0 ? 0x65 : 0x41);
				out.writeByte(channel);
				out.writeInt(frame);
				out.flush();
				Thread.sleep(40);
			}
		} catch (IOException | InterruptedException | RuntimeException e) {
			// the client closed, or sent no valid command
		}
	}

	public void close() throws IOException {
		server.close();
	}
}
