/*
 * Reads the goods once, when the model is made, so later snapshots do not change it; the first
 * good of each type fills a tab. A type with no good still gets a tab, with price 0, an empty id
 * and a default title.
 */
package viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.attrs.PaymentPlansFragment
import app.viewmodel.Plan
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Good

/**
 * The plans screen's two tabs, basic and advanced, from the goods of the account snapshot. Each
 * tab's fragment gets the good's monthly price and, as its title, the good's id.
 */
class PaymentsViewModel : ViewModel(), Plan {
    private val goods = Global.notification.value?.goods.orEmpty()
    private val basic = goods.firstOrNull { it.data.type == Good.TYPE_BASIC }
    private val advanced = goods.firstOrNull { it.data.type == Good.TYPE_PREMIUM }

    override val title = "购买套餐"
    val basicId: String? = basic?.id
    val advancedId: String? = advanced?.id
    val basicPrice: Int = basic?.price ?: 0
    val advancedPrice: Int = advanced?.price ?: 0
    val titles: List<CharSequence> = listOf(basic?.title ?: "基础套餐", advanced?.title ?: "高级套餐")
    val fragments: List<Fragment> = listOf(
        PaymentPlansFragment(basicPrice, basicId.orEmpty()),
        PaymentPlansFragment(advancedPrice, advancedId.orEmpty())
    )
}
