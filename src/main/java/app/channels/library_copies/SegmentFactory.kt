/*
 * Builds the next segment with the previous segment's channel, so a null prev or channel throws.
 */
package app.channels

object SegmentFactory : (Long, ChannelSegment?) -> ChannelSegment {
    override fun invoke(index: Long, prev: ChannelSegment?): ChannelSegment =
        ChannelSegment(index, prev, prev!!.channel!!, 0)
}
