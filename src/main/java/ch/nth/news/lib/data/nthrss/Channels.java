package ch.nth.news.lib.data.nthrss;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "channels")
public class Channels {

    /**
     * The list is required, so a channels element without channel entries fails to parse.
     */
    @ElementList(name = "channel", inline = true, empty = true)
    private List<Channel> channelList;

    public List<Channel> getChannelList() {
        return channelList;
    }

    /**
     * Compares against Channel.getId (the hash of the id, else of the url, else 0); returns null
     * when nothing matches.
     */
    public Channel getChannelById(long id) {
        for (Channel channel : channelList) {
            if (channel.getId() == id) return channel;
        }
        return null;
    }
}
