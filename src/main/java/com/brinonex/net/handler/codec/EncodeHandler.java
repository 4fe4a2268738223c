package com.brinonex.net.handler.codec;

import com.brinonex.common.utils.AesUtil;
import com.brinonex.common.utils.CompressUtil;
import com.brinonex.net.message.GameMessageBase;
import com.brinonex.net.message.GameMessageHeader;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 消息编码：压缩加密，将java对象转换成字节数组
 * Frame: int messageSize (whole frame) | int clientSeqId | int messageId | long clientSendTime |
 * int version | byte compress | body. The body is compressed first (when large), then AES
 * encrypted once the key is set (never for message id 1).
 */
public class EncodeHandler extends MessageToByteEncoder<GameMessageBase> {
	/** 消息头长度 */
	public static final int HEADER_SIZE = 25;
	/** 消息体超过此长度时压缩 */
	public static final int COMPRESS_THRESHOLD = 2 * 1024;

	// 加密秘钥
	private String aesScreteKey;
	// 客户端序列id
	private int seqId;

	/**
	 * Until this is set, bodies go out unencrypted.
	 */
	public void setAesScreteKey(String aesScreteKey) {
		this.aesScreteKey = aesScreteKey;
	}

	@Override
	protected void encode(ChannelHandlerContext ctx, GameMessageBase msg, ByteBuf out) throws Exception {
		GameMessageHeader header = msg.getHeader();
		byte[] body = msg.write();
		byte compress = 0;
		// Compression comes before encryption, so a receiver decrypts first and then decompresses.
		// A body of exactly 2048 bytes is not compressed.
		if (body != null && body.length > COMPRESS_THRESHOLD) {
			body = CompressUtil.compress(body);
			compress = 1;
		}
		if (body != null && this.aesScreteKey != null && header.getMessageId() != 1) {
			body = AesUtil.encode(this.aesScreteKey, body);
		}
		// The counter belongs to this handler and starts at 1; each connect builds a new pipeline,
		// so numbering restarts.
		header.setClientSeqId(++seqId);
		// Example: an 80-byte body after encryption gives 25 + 80 = 105.
		int messageSize = HEADER_SIZE + (body == null ? 0 : body.length);
		header.setMessageSize(messageSize);

		out.writeInt(messageSize);
		out.writeInt(header.getClientSeqId());
		out.writeInt(header.getMessageId());
		// The send time is read from the clock here, not from the header.
		out.writeLong(System.currentTimeMillis());
		out.writeInt(header.getVersion());
		out.writeByte(compress);
		if (body != null) {
			out.writeBytes(body);
		}
	}
}
