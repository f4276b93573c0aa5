package com.bytedance.ttgame.channel

import com.google.gson.annotations.SerializedName

/**
 * The "account" section of the channel config, read by Gson; AccountService hands it to the
 * sign-in service as TTAccountConfig.
 */
class AccountConfig {
    var googleAppId: String? = null
    var googleWebAppId: String? = null
    var lineChannelId: String? = null
    var googlePlatFormId: Int = 0
    var facebookPlatFormId: Int = 0
    var kakaoPlatFormId: Int = 0
    var vkPlatFormId: Int = 0
    var linePlatFormId: Int = 0
    var twitterPlatFormId: Int = 0
    @SerializedName("facebook_friend_permission")
    var isFacebook_friend_permission: Boolean = false
    var sort: String? = null
    var twitterKey: String? = null
    var twitterSecret: String? = null
}
