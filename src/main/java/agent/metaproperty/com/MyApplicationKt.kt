/*
 * Notification channel ids registered by MyApplication. Changing a value creates a separate
 * channel and leaves the old one on devices that already have it.
 */
@file:JvmName("MyApplicationKt")

package agent.metaproperty.com

const val CHANNEL_ID_CONTRIBUTION_STAR = "channel7"
const val CHANNEL_ID_PING_MESSAGE = "channel8"
const val CHANNEL_ID_MESSAGE = "channel9"
const val CHANNEL_ID_LISTING_COMMENT = "channel1"
const val CHANNEL_ID_PROJECT_COMMENT = "channel2"
const val CHANNEL_ID_HOT_BUYER_COMMENT = "channel3"
const val CHANNEL_ID_NEW_LIST = "channel5"
const val CHANNEL_ID_INFORMATION = "channel6"
const val CHANNEL_ID_REPLY = "channel4"
