/*
 * When invoked, stores in the shared ref the copy that AppUtils.cloneProfile makes from profile
 * and name.
 */
package app.account

import com.github.shadowsocks.database.Profile
import kotlin.jvm.internal.Ref

private class ProfileSetter(
    private val result: Ref.ObjectRef<Profile?>,
    private val profile: Profile,
    private val name: String
) : () -> Unit {
    override fun invoke() {
        result.element = AppUtils.cloneProfile(profile, name)
    }
}
