/*
 * Stand-in for the TCP gateway the netty client com.brinonex.TcpManager connects to (127.0.0.1:18084).
 * Speaks the client's frames: client to server "int size | int clientSeqId | int messageId | long clientSendTime |
 * int version | byte compress | body" (25-byte header), server to client "int size | int clientSeqId | int messageId |
 * long serverSendTime | int version | byte compress | int errorCode | body" (29-byte header); size counts the whole
 * frame. Bodies are gzip-compressed first (flag 1) and then AES/ECB/PKCS5Padding-encrypted with the session key,
 * except message id 1. Key exchange: on the confirm request (id 1) the server makes a random 32-character secret,
 * answers {"secretKey": Base64(RSA/PKCS1(public key, secret))} unencrypted, and uses the secret's last 16
 * characters as the AES key. Heartbeats (id 2) are answered with {"serverTime": ms}. A test can push text (id 4)
 * and kick (id 3, then close) every confirmed client. The key pair is a test pair: the private half is
 * GameClientConfig.DEFAULT_RSA_PRIVATE_KEY.
 */
package stubs;

import com.google.gson.JsonObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GatewayServer {
	public static final int PORT = 18084;

	/** Public half (X.509, Base64) of the test key pair; the client holds the private half. */
	public static final String RSA_PUBLIC_KEY =
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5m43zWcHQVOq1pnmgJ97wDscXML/W3uDhl5Y+4OnZLlP+IwrG7HwTSAg"
			+ "L27HGdC845FF722OtAFqJ1so1H47qj1rszUGqg2k1jq1kl3uzLubaKSOf6aLTPGZaJEtV+Bab7ww5dhJGFxxKKvCiiISrdUhqeE5"
			+ "+zXF2N83A/BmcjHP58lxAF+y46KjSqLyg/2g2DtTkEaeEdg2o/NzvYaARR178XqGMrYZHVkZPEatTpaWgZk8FFGHn/ELpvbTj3bp"
			+ "ZtaV6pyjfTSK2siWXRq0Hz69Olzu4+NsH4W3a1CyhM/aEcbteCoAOTylo8yCND7I91KTE7JBaAY6cuE8Jpr3bQIDAQAB";

	public static final int CONFIRM = 1;
	public static final int HEARTBEAT = 2;
	public static final int OUT_ONLINE = 3;
	public static final int PUSH = 4;

	public static final int CLIENT_HEADER_SIZE = 25;
	public static final int SERVER_HEADER_SIZE = 29;

	/** One message received from a client, after decryption and decompression. */
	public static class Received {
		public final int messageId;
		public final int clientSeqId;
		public final boolean compressed;
		public final String body;

		Received(int messageId, int clientSeqId, boolean compressed, String body) {
			this.messageId = messageId;
			this.clientSeqId = clientSeqId;
			this.compressed = compressed;
			this.body = body;
		}
	}

	private static class Session {
		final Channel channel;
		volatile String aesKey;

		Session(Channel channel) {
			this.channel = channel;
		}
	}

	private final PublicKey publicKey;
	private final SecureRandom random = new SecureRandom();
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final List<Received> received = new CopyOnWriteArrayList<>();
	private EventLoopGroup bossGroup;
	private EventLoopGroup workerGroup;
	private Channel serverChannel;

	public GatewayServer() {
		this(RSA_PUBLIC_KEY);
	}

	public GatewayServer(String publicKeyBase64) {
		try {
			publicKey = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyBase64)));
		} catch (Exception e) {
			throw new IllegalArgumentException("bad RSA public key", e);
		}
	}

	public synchronized void start() throws InterruptedException {
		if (serverChannel != null) {
			return;
		}
		bossGroup = new NioEventLoopGroup(1);
		workerGroup = new NioEventLoopGroup(1);
		ServerBootstrap bootstrap = new ServerBootstrap()
				.group(bossGroup, workerGroup)
				.channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(8 * 1024 * 1024, 0, 4, -4, 0));
						ch.pipeline().addLast(new FrameHandler(new Session(ch)));
					}
				});
		serverChannel = bootstrap.bind("127.0.0.1", PORT).sync().channel();
	}

	public synchronized void stop() {
		if (serverChannel != null) {
			serverChannel.close().awaitUninterruptibly(2, TimeUnit.SECONDS);
			serverChannel = null;
		}
		for (Session session : sessions) {
			session.channel.close();
		}
		sessions.clear();
		if (workerGroup != null) {
			workerGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).awaitUninterruptibly(3, TimeUnit.SECONDS);
			bossGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).awaitUninterruptibly(3, TimeUnit.SECONDS);
			workerGroup = null;
			bossGroup = null;
		}
	}

	/** Messages received so far, oldest first. */
	public List<Received> getReceived() {
		return new ArrayList<>(received);
	}

	/** Number of clients that finished the key exchange and are still connected. */
	public int getConfirmedCount() {
		int n = 0;
		for (Session session : sessions) {
			if (session.aesKey != null && session.channel.isActive()) {
				n++;
			}
		}
		return n;
	}

	/** Waits until at least count clients are confirmed; false on timeout. */
	public boolean awaitConfirmed(int count, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (getConfirmedCount() < count) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
		return true;
	}

	/** Pushes text to every confirmed client (compressed when over 2 KB); returns the number of clients. */
	public int push(String text) {
		return push(text, text.getBytes(StandardCharsets.UTF_8).length > 2048);
	}

	public int push(String text, boolean compress) {
		int n = 0;
		for (Session session : sessions) {
			if (session.aesKey != null && session.channel.isActive()) {
				send(session, PUSH, 0, text.getBytes(StandardCharsets.UTF_8), compress, 0);
				n++;
			}
		}
		return n;
	}

	/** Sends the kick notice to every confirmed client and then closes its connection. */
	public int kick() {
		int n = 0;
		for (Session session : sessions) {
			if (session.aesKey != null && session.channel.isActive()) {
				send(session, OUT_ONLINE, 0, null, false, 0).addListener(ChannelFutureListener.CLOSE);
				n++;
			}
		}
		return n;
	}

	private class FrameHandler extends SimpleChannelInboundHandler<ByteBuf> {
		private final Session session;

		FrameHandler(Session session) {
			this.session = session;
		}

		@Override
		public void channelActive(ChannelHandlerContext ctx) {
			sessions.add(session);
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) {
			sessions.remove(session);
		}

		@Override
		protected void channelRead0(ChannelHandlerContext ctx, ByteBuf buf) throws Exception {
			buf.readInt(); // size
			int clientSeqId = buf.readInt();
			int messageId = buf.readInt();
			buf.readLong(); // clientSendTime
			buf.readInt(); // version
			byte compress = buf.readByte();
			byte[] body = new byte[buf.readableBytes()];
			buf.readBytes(body);
			if (body.length > 0 && session.aesKey != null && messageId != CONFIRM) {
				body = aes(Cipher.DECRYPT_MODE, session.aesKey, body);
			}
			if (compress == 1 && body.length > 0) {
				body = gunzip(body);
			}
			received.add(new Received(messageId, clientSeqId, compress == 1, new String(body, StandardCharsets.UTF_8)));

			if (messageId == CONFIRM) {
				String secret = randomSecret(32);
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.ENCRYPT_MODE, publicKey);
				JsonObject reply = new JsonObject();
				reply.addProperty("secretKey",
						Base64.getEncoder().encodeToString(rsa.doFinal(secret.getBytes(StandardCharsets.UTF_8))));
				send(session, CONFIRM, clientSeqId, reply.toString().getBytes(StandardCharsets.UTF_8), false, 0);
				session.aesKey = secret.substring(secret.length() - 16);
			} else if (messageId == HEARTBEAT && session.aesKey != null) {
				JsonObject reply = new JsonObject();
				reply.addProperty("serverTime", System.currentTimeMillis());
				send(session, HEARTBEAT, clientSeqId, reply.toString().getBytes(StandardCharsets.UTF_8), false, 0);
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
			cause.printStackTrace();
			ctx.close();
		}
	}

	private ChannelFuture send(Session session, int messageId, int clientSeqId, byte[] body, boolean compress,
			int errorCode) {
		try {
			if (body != null && compress) {
				body = gzip(body);
			}
			if (body != null && session.aesKey != null && messageId != CONFIRM) {
				body = aes(Cipher.ENCRYPT_MODE, session.aesKey, body);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		int size = SERVER_HEADER_SIZE + (body == null ? 0 : body.length);
		ByteBuf out = session.channel.alloc().buffer(size);
		out.writeInt(size);
		out.writeInt(clientSeqId);
		out.writeInt(messageId);
		out.writeLong(System.currentTimeMillis());
		out.writeInt(0);
		out.writeByte(compress && body != null ? 1 : 0);
		out.writeInt(errorCode);
		if (body != null) {
			out.writeBytes(body);
		}
		return session.channel.writeAndFlush(out);
	}

	private String randomSecret(int length) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static byte[] aes(int mode, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher.doFinal(data);
	}

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(data);
		gz.close();
		return out.toByteArray();
	}

	private static byte[] gunzip(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
