/*
 * Stand-in for a master's WiFi access point (a device, not rebuilt here): the TCP port the app
 * writes its WiFi config line to. It reads the line, logs it and answers one line.
 */
package cloud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class MasterAccessPoint implements Runnable {
	public static final int PORT = 8900;
	private ServerSocket serverSocket;
	/** The last config line received. */
	public volatile String lastConfig;

	public void start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this, "master-access-point");
		thread.setDaemon(true);
		thread.start();
		System.out.println("master access point stand-in on 127.0.0.1:" + port);
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String line = reader.readLine();
				System.out.println("access point config: " + line);
				lastConfig = line;
				PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
				writer.println(line == null ? "{\"code\":400}" : "{\"code\":200,\"msg\":\"config received\"}");
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}
}
