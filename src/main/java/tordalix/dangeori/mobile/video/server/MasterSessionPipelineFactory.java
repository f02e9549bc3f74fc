package tordalix.dangeori.mobile.video.server;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;

/**
 * Pipeline of one master-server connection. Replies are cut into lines (type, JSON, newline) so
 * that MasterSessionHandler gets one message per buffer, without the newline; requests go out
 * through MessageEncoder.
 */
public class MasterSessionPipelineFactory implements ChannelPipelineFactory {
	private static final int MAX_FRAME_LENGTH = 64 * 1024;

	@Override
	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = Channels.pipeline();
		pipeline.addLast("framer", new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, Delimiters.lineDelimiter()));
		pipeline.addLast("encoder", new MessageEncoder());
		pipeline.addLast("handler", new MasterSessionHandler());
		return pipeline;
	}
}
