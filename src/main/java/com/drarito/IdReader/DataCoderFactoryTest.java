/*
 * Supplies MINA with the codec for DataPackage traffic: getEncoder and getDecoder ignore the
 * session and return the same two objects each time, so every session shares one decoder and one
 * encoder.
 */
package com.drarito.IdReader;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * DataPackage codec: DataDecoderTestEx splits the frames, the encoder writes DataPackage.toBytes().
 */
public class DataCoderFactoryTest implements ProtocolCodecFactory {

    private final ProtocolDecoder decoder = new DataDecoderTestEx();

    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
            // The message is cast without a check, so writing anything but a DataPackage makes
            // encode throw ClassCastException; the frame bytes go out in one wrapped buffer.
            out.write(IoBuffer.wrap(((DataPackage) message).toBytes()));
        }
    };

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }
}
