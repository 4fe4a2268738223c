/*
 * Turns each inbound frame into a GameMessagePackage, made of a fixed header and a body that is
 * decrypted and decompressed as flagged, and forwards it to the next handler.
 */
package com.brinonex.net.handler.codec;

import com.brinonex.common.utils.AesUtil;
import com.brinonex.common.utils.CompressUtil;
import com.brinonex.net.message.GameMessageHeader;
import com.brinonex.net.message.GameMessagePackage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

/**
 * 消息解码：解压解密,将字节数组转换成java对象
 *
 */
public class DecodeHandler extends ChannelInboundHandlerAdapter {
	// 解密秘钥
	private String aesScreteKey;

	public void setAesScreteKey(String aesScreteKey) {
		this.aesScreteKey = aesScreteKey;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		ByteBuf buf = (ByteBuf) msg;
		try {
			// 消息头信息
			int messageSize = buf.readInt(); //总字节长度
			int clientSeqId = buf.readInt(); //客户端序列id(用来标识消息唯一性)
			int messageId = buf.readInt(); //消息编号
			long serverSendTime = buf.readLong(); //服务端发送时间
			int version = buf.readInt(); //消息体版本号
			byte compress = buf.readByte(); //是否压缩(0:未压缩,1:已压缩)
			int errorCode = buf.readInt(); //错误码

			// 转换消息体内容
			byte[] bodyByte = null;
			// A non-zero error code leaves the body null even if bytes follow, and so does an
			// empty body.
			if (errorCode == 0) { //只有错误码为0时才读取消息体
				if (buf.readableBytes() > 0) {
					bodyByte = new byte[buf.readableBytes()];
					buf.readBytes(bodyByte);
					// 是否需要解密(消息编号为1时不解密)
					if (this.aesScreteKey != null && messageId != 1) {
						bodyByte = AesUtil.decode(this.aesScreteKey, bodyByte);
					}
					// 消息体是否被压缩
					if (compress == 1) {
						bodyByte = CompressUtil.decompress(bodyByte);
					}
				}
			}
			// 封装数据包
			GameMessageHeader header = new GameMessageHeader();
			header.setClientSeqId(clientSeqId);
			header.setErrorCode(errorCode);
			header.setMessageId(messageId);
			header.setServerSendTime(serverSendTime);
			header.setVersion(version);
			header.setMessageSize(messageSize);

			GameMessagePackage gameMsg = new GameMessagePackage();
			gameMsg.setHeader(header);
			gameMsg.setBody(bodyByte);

			ctx.fireChannelRead(gameMsg);
		} finally {
			// Released in finally so the frame is freed even when decoding throws; the package
			// holds a copied byte array, not the buffer.
			ReferenceCountUtil.release(buf);
		}
	}
}
