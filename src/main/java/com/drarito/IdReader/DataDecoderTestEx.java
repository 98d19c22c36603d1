/*
 * Splits a MINA byte stream into frames. Each doDecode call either drops a six-byte keep-alive
 * marker or reads a 16-byte header, takes the payload length from it, and emits a DataPackage
 * holding the header fields, the payload and the sender's address.
 */
package com.drarito.IdReader;

import android.util.Log;

import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 对于全新的解包器写法
 */
public class DataDecoderTestEx extends CumulativeProtocolDecoder {
	private static final String TAG = "DataDecoderTestEx";

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		// With fewer than two buffered bytes this is -1, so nothing is read and MINA keeps the
		// bytes until more arrive.
		int length = DataDecoderTestEx.checkRequestLength(session, in, out);

		if (length <= 0) {
			return false;
		}

		// The mark is the frame start, and both reset calls return here so a partial frame stays
		// whole.
		in.mark();
		int headLength = 16;
		byte[] array = new byte[headLength];
		in.get(array, 0, Math.min(headLength, length));

		if (array[0] == 0x00 && array[1] == 0x01 && array[2] == 0x02 && array[3] == 0x03 && array[4] == 0x04
				&& array[5] == 0x05) {
			// 对于长连接的keepalive
			in.reset();
			in.get(array, 0, 6);
			Log.d(TAG, "HAND->\t\tkeep alive.");
			// Returning true while bytes remain makes MINA call doDecode again for the next frame.
			return in.remaining() > 0;
		}

		int dataLength = DataDecoderTestEx.getDataLength(array);
		if (dataLength < 0) {
			Log.e(TAG, "HAND->\t\tinvalid data length:" + dataLength);
			// A negative length discards every buffered byte, e.g. the four-byte form with byte 2
			// = 0x80.
			in.position(in.limit());
			return false;
		}
		if (length < headLength || dataLength > in.remaining()) {
			// Rewinds over the header, so the whole frame is parsed again once the header and
			// the payload are complete.
			in.reset();
			return false;
		}

		DataPackage pack = new DataPackage();
		pack.parseHeaderBytes(array);
		Log.d(TAG, "VP isencrypt:" + pack.isIsEncrpted());
		
		byte[] bt = new byte[dataLength];
		in.get(bt, 0, dataLength);
		pack.setBytes(bt);

		pack.setSourceIP(((InetSocketAddress) session.getRemoteAddress()).getAddress().getHostAddress());

		out.write(pack);
		Log.e(TAG, "\t\tHAND->\tClient-->Server  receive data:" + pack.getLength() + " For VP.");
		return in.remaining() > 0;
	}

	public static int getDataLength(byte[] head) {
		if (head[1] == (byte) -86 && head.length >= 6) {
			// Byte 1 = 0xAA selects a big-endian length in bytes 2..5; otherwise three bytes 2..4
			// are used, e.g. 00 01 00 gives 256.
			return ((head[2] << 24) & 0xFFFFFFFF) + ((head[3] << 16) & 0xFFFFFF) + ((head[4] << 8) & 0xFFFF) + (head[5] & 0xFF);
		}
		else if (head.length >= 5) {
			return ((head[2] << 16) & 0xFFFFFF) + ((head[3] << 8) & 0xFFFF) + (head[4] & 0xFF);
		}
		
		return 0;
	}

	/**
	 * 返回缓冲区中剩余的字节数
	 * <p>
	 * 无法判断包的合法性 如果剩余字节不足2个，返回负数
	 * </p>
	 */
	public static int checkRequestLength(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
		// 如果连最小包头都无法取得，则返回负数
		int length = -1;
		int remaining = in.remaining();

		if (remaining < 2) {
			return length;
		}

		return remaining;
	}
}
