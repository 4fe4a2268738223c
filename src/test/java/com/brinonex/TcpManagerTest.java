/*
 * Exercises the TCP game client end to end against a local gateway. Each test starts from the
 * connection made in setup, where a listener collects online-status codes and push bodies into
 * thread-safe lists, and the gateway must confirm one key exchange before any test runs. Tests
 * then drive either the gateway (push, kick) or the client (sendMessage) and poll those lists,
 * because events arrive on network threads. Two tests instead run a single handler inside an
 * EmbeddedChannel, which works without the network and on a controllable clock. The client is one
 * shared instance, so teardown disconnects it before the next setup connects again.
 */
package com.brinonex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinonex.common.utils.AesUtil;
import com.brinonex.common.utils.CompressUtil;
import com.brinonex.config.GameClientConfig;
import com.brinonex.net.handler.HeartbeatHandler;
import com.brinonex.net.handler.codec.DecodeHandler;
import com.brinonex.net.message.GameMessagePackage;
import com.brinonex.net.message.request.HeartbeatRequest;
import com.brinonex.net.service.event.GameServiceListener;
import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.PushMsgEvent;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppSession;
import stubs.GatewayServer;
import stubs.Servers;
import testsupport.AppHarness;

/** The TCP client as the README shows it, against the stand-in gateway (127.0.0.1:18084). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class TcpManagerTest {
    /**
     * Written from the client's network threads and read by the test thread, hence copy-on-write
     * lists; as the tests use them, 1 in online means the client came online and 0 means it was
     * taken offline.
     */
    private final List<Integer> online = new CopyOnWriteArrayList<>();
    private final List<String> pushed = new CopyOnWriteArrayList<>();
    private GatewayServer gateway;
    private TcpManager tcp;

    @Before
    public void connect() throws Exception {
        AppHarness.servers();
        gateway = Servers.running(GatewayServer.class);
        tcp = TcpManager.getInstance();
        tcp.setServiceListener(new GameServiceListener() {
            @Override
            public void onOnlineEvent(OnlineEvent event) {
                online.add(event.getOnlinestatus());
            }

            @Override
            public void onPushMsg(PushMsgEvent event) {
                pushed.add(event.getMsgbody());
            }
        });
        // sync() only waits for the connect itself, so the two waits below hold setup until the
        // gateway has confirmed one exchange and the listener has seen status 1.
        tcp.connect(new GameClientConfig()).sync();
        assertTrue(gateway.awaitConfirmed(1, 5000));
        assertTrue("online event", AppHarness.waitFor(() -> online.contains(1), 5000));
    }

    @After
    public void disconnect() {
        tcp.disconnect();
    }

    @Test
    public void keyExchangeBringsTheClientOnline() {
        assertEquals(List.of(1), online);
        // last() returns null when no confirm arrived, so a missing confirm fails here with a
        // NullPointerException rather than an assertion message.
        GatewayServer.Received first = last(GatewayServer.CONFIRM);
        assertEquals(1, first.clientSeqId);
    }

    @Test
    public void heartbeatIsSentEncryptedAndEverySixtySeconds() throws Exception {
        // Counted before sending because the received list may already hold heartbeats; the wait
        // below looks for exactly one more.
        int before = count(GatewayServer.HEARTBEAT);
        tcp.sendMessage(new HeartbeatRequest()).sync();
        // the gateway decrypts it with the exchanged key and answers with its time
        assertTrue(AppHarness.waitFor(() -> count(GatewayServer.HEARTBEAT) == before + 1, 5000));
        // A push after the heartbeat checks that the connection still delivers messages to the
        // listener once the heartbeat has been answered.
        gateway.push("after heartbeat");
        assertTrue(AppHarness.waitFor(() -> pushed.contains("after heartbeat"), 5000));

        // A fresh embedded channel holds only the heartbeat handler, so its timer runs on the
        // channel's own clock: after 59 seconds nothing has been written, and at 60 seconds one
        // HeartbeatRequest has.
        EmbeddedChannel channel = new EmbeddedChannel(new HeartbeatHandler());
        channel.advanceTimeBy(59, TimeUnit.SECONDS);
        channel.runScheduledPendingTasks();
        assertNull(channel.readOutbound());
        channel.advanceTimeBy(1, TimeUnit.SECONDS);
        channel.runScheduledPendingTasks();
        assertTrue(channel.readOutbound() instanceof HeartbeatRequest);
    }

    @Test
    public void kickTakesTheClientOffline() {
        // kick() reports how many sessions it dropped; exactly one is expected, after which the
        // listener must see status 0.
        assertEquals(1, gateway.kick());
        assertTrue(AppHarness.waitFor(() -> online.contains(0), 5000));
    }

    @Test
    public void pushReachesTheListenerPlainAndCompressed() {
        // Grown past 5000 chars so one body is large and the other short, covering both the plain
        // and the compressed case; the list check also proves they arrive in sending order.
        StringBuilder big = new StringBuilder();
        while (big.length() < 5000) big.append("推送消息 ");
        gateway.push("hello");
        gateway.push(big.toString());
        assertTrue(AppHarness.waitFor(() -> pushed.size() == 2, 5000));
        assertEquals(List.of("hello", big.toString()), pushed);
    }

    @Test
    public void decodeReadsTheHeaderAndDecryptsThenDecompresses() throws Exception {
        byte[] body = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);
        DecodeHandler decode = new DecodeHandler();
        decode.setAesScreteKey("0123456789abcdef");
        EmbeddedChannel channel = new EmbeddedChannel(decode);
        byte[] sealed = AesUtil.encode("0123456789abcdef", CompressUtil.compress(body));
        // The header frame() writes is 4+4+4+8+4+1+4 = 29 bytes, so the decoded messageSize must
        // be 29 plus the sealed body's length, and the body must come back decrypted and then
        // decompressed.
        channel.writeInbound(frame(7, 4, sealed));
        GameMessagePackage msg = channel.readInbound();
        assertEquals(7, msg.getHeader().getClientSeqId());
        assertEquals(4, msg.getHeader().getMessageId());
        assertEquals(29 + sealed.length, msg.getHeader().getMessageSize());
        assertArrayEquals(body, msg.getBody());

        try {
            // The same body sealed under a different key must make writeInbound throw, so reaching
            // fail() means the wrong key was accepted.
            channel.writeInbound(frame(8, 4, AesUtil.encode("fedcba9876543210", CompressUtil.compress(body))));
            fail("a body under another key must not decode");
        } catch (Exception expected) {
            // javax.crypto.BadPaddingException
        }
    }

    /**
     * Fields in write order: total size (header included), client sequence id, message id, then
     * fixed values the decoder must read past before the body.
     */
    private static ByteBuf frame(int seq, int messageId, byte[] body) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeInt(29 + body.length).writeInt(seq).writeInt(messageId).writeLong(1L).writeInt(0)
                .writeByte(1).writeInt(0).writeBytes(body);
        return buf;
    }

    /**
     * Scans everything the gateway received and keeps the last record with that id; null when none
     * matches.
     */
    private GatewayServer.Received last(int messageId) {
        GatewayServer.Received found = null;
        for (GatewayServer.Received r : gateway.getReceived()) if (r.messageId == messageId) found = r;
        return found;
    }

    /**
     * Counts every record with the given id, 0 when none matches.
     */
    private int count(int messageId) {
        int n = 0;
        for (GatewayServer.Received r : gateway.getReceived()) if (r.messageId == messageId) n++;
        return n;
    }
}
