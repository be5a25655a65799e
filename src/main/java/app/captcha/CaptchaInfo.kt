package app.captcha

/**
 * Only subText and isDismissable can change after creation.
 */
class CaptchaInfo(
    val icon: Int?,
    private val iconfont: String,
    val mainText: String,
    var subText: String,
    val highlighted: Boolean,
    val tag: String,
    var isDismissable: Boolean = true,
)
