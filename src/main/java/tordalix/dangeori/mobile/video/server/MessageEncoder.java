/*
 * Netty encoder that turns each outgoing RequestRoot into its message type followed directly by
 * its Gson JSON and a newline. For example, a type 31 request becomes "31{...}\n", and msgType
 * also appears inside the JSON.
 */
package tordalix.dangeori.mobile.video.server;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.video.server.masterdata.RequestRoot;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class MessageEncoder extends OneToOneEncoder {
	Gson gson = new Gson();
	
	@Override
	protected Object encode(ChannelHandlerContext paramChannelHandlerContext,
			Channel paramChannel, Object paramObject) throws Exception {
		
		RequestRoot resource = (RequestRoot)paramObject;
		byte[] bytes = (gson.toJson( resource ) + "\n").getBytes();
		
		// 메시지 타입을 JSON 본문 앞에 붙여 전송
		ChannelBuffer cb = ChannelBuffers.dynamicBuffer();
		// Both parts use the platform default charset.
		cb.writeBytes( resource.getMsgType().getBytes() );
		cb.writeBytes(bytes);
		return cb;
	}

}
