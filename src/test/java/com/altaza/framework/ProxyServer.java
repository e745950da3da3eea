/*
 * Test helper that lazily starts one server per JVM. main() builds a temporary run directory with
 * copied config and answer files, picks free ports, sets system properties before constructing
 * Main, and caches the instance. cbip(), csa() and the login helpers call main() first, so tests
 * can open clients in any order. Client connects with the demuxing codec and queues every message
 * the server sends. Tests can then send, wait for a typed reply, or poll with a timeout.
 */
package com.altaza.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altaza.protocol.cbip10.Standard_Login;
import com.altaza.protocol.cbip10.Standard_Login_Resp;
import com.altaza.protocol.cbip20.CbipLogin;
import com.altaza.protocol.cbip20.CbipLoginResp;
import com.altaza.protocol.codec.cbip10.Cbip10Decoder;
import com.altaza.protocol.codec.cbip20.Cbip20Decoder;
import com.altaza.protocol.codec.common.HeadEncoder;
import com.altaza.protocol.common.Standard_Head;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Starts the shipped proxyservice.xml once per test run, on free ports and a fresh data dir, and
 * opens clients that speak to it with the project's own codecs.
 */
public final class ProxyServer {
	/**
	 * These fields are filled by main() and are only meaningful after it has run, which cbip() and
	 * csa() make sure of.
	 */
	public static int cbipPort;
	public static int csaPort;
	public static Path dataDir;
	private static Main main;

	private ProxyServer() {
	}

	/**
	 * Synchronized and null-checked, so concurrent tests start the server at most once; later
	 * calls return the same Main with the same ports and directories.
	 */
	public static synchronized Main main() throws Exception {
		if (main == null) {
			// A fresh directory under target for each run keeps data from earlier runs away from
			// these tests; target is created if absent.
			Path dir = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "run");
			dataDir = dir.resolve("data");
			Files.copy(Path.of("src/main/resources/product_verify.xml"), dir.resolve("product_verify.xml"),
					StandardCopyOption.REPLACE_EXISTING);
			Path answers = Files.createDirectories(dir.resolve("mastercontrol"));
			for (String name : new String[] { "productVerify", "repushReportData" })
				Files.copy(Path.of("src/main/resources/mastercontrol", name), answers.resolve(name));
			cbipPort = freePort();
			csaPort = freePort();
			// These are set before new Main below, so they are already in place when it is
			// constructed.
			System.setProperty("cbip.port", String.valueOf(cbipPort));
			System.setProperty("csa.port", String.valueOf(csaPort));
			System.setProperty("data.dir", dataDir.toAbsolutePath().toString());
			System.setProperty("conf.dir", dir.toAbsolutePath().toString());
			System.setProperty("mastercontrol.dir", answers.toAbsolutePath().toString());
			System.setProperty("idle.time", "1");
			System.setProperty("kpi.refresh", "3600"); // tests refresh the KPIs themselves
			System.setProperty("examine.sumCount", "3");
			System.setProperty("mo.clearTimeOut", "1000");
			System.setProperty("mo.clearSleepTime", "300");
			main = new Main(null);
		}
		return main;
	}

	public static <T> T bean(String name, Class<T> type) throws Exception {
		// Fetches a bean from the running server's context, starting the server first if needed.
		return main().context.getBean(name, type);
	}

	public static Client cbip() throws Exception {
		main();
		return new Client(cbipPort);
	}

	public static Client csa() throws Exception {
		main();
		return new Client(csaPort);
	}

	/** A CBIP 2.0 client logged in as the sample account clientId (password "pwd" + clientId). */
	public static Client cbip20(int clientId, int loginType) throws Exception {
		Client client = cbip();
		CbipLogin login = new CbipLogin();
		login.setClientID(clientId);
		login.setPassword("pwd" + clientId);
		login.setLoginType((byte) loginType);
		// The assertion fails the test at once if login is refused, so callers only ever get
		// logged-in clients.
		assertEquals(0, client.call(login, CbipLoginResp.class).getStatus());
		return client;
	}

	/** The CBIP 1.0 (cbip()) or CSA (csa()) client, logged in as the sample account clientId with the session type. */
	public static Client cbip10(Client client, int clientId, int sessionType) throws Exception {
		Standard_Login login = new Standard_Login();
		login.setClientID(clientId);
		login.setPassWord("pwd" + clientId);
		// The session type travels in the login's command status field.
		login.setCommandStatus(sessionType);
		assertEquals(0, client.call(login, Standard_Login_Resp.class).getCommandStatus());
		return client;
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** A client on the project's codecs: what the server sends lands in a queue. */
	public static final class Client extends IoHandlerAdapter implements AutoCloseable {
		private final NioSocketConnector connector = new NioSocketConnector();
		private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
		public final IoSession session;

		Client(int port) {
			DemuxingProtocolCodecFactory codec = new DemuxingProtocolCodecFactory();
			codec.addMessageDecoder(Cbip10Decoder.class);
			codec.addMessageDecoder(Cbip20Decoder.class);
			codec.addMessageEncoder(Standard_Head.class, HeadEncoder.class);
			connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
			connector.setHandler(this);
			// Blocks until the connect attempt finishes, ignoring interrupts.
			session = connector.connect(new InetSocketAddress("127.0.0.1", port)).awaitUninterruptibly().getSession();
		}

		@Override
		public void messageReceived(IoSession session, Object message) {
			// Runs on the connector's I/O side; the unbounded queue hands messages to the test
			// thread in arrival order.
			received.add(message);
		}

		public void send(Standard_Head message) {
			session.write(message).awaitUninterruptibly();
		}

		/** The next message from the server, which must be of the given type. */
		public <T> T receive(Class<T> type) throws Exception {
			// Waits up to five seconds. A timeout gives null, which fails the isInstance check and
			// reports "got null".
			Object message = received.poll(5, TimeUnit.SECONDS);
			if (!type.isInstance(message))
				throw new AssertionError("expected " + type.getSimpleName() + " but got " + message);
			return type.cast(message);
		}

		/** The next message within the given time, or null. */
		public Object poll(long millis) throws Exception {
			return received.poll(millis, TimeUnit.MILLISECONDS);
		}

		public <T extends Standard_Head> T call(Standard_Head request, Class<T> type) throws Exception {
			send(request);
			// Takes the next queued message, so an unrelated message already waiting, such as a
			// report, comes back instead and fails the type check.
			return receive(type);
		}

		public boolean closedWithin(long millis) {
			return session.getCloseFuture().awaitUninterruptibly(millis);
		}

		@Override
		public void close() {
			// Waits at most one second for the session to close, then disposes the connector,
			// which belongs to this client alone.
			session.closeNow().awaitUninterruptibly(1000);
			connector.dispose();
		}
	}
}
