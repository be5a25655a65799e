/*
 * The results getExpireReason can return; showExpireDialog maps each one to a toast or a dialog.
 */
package app.account

enum class ExpireReason {
    ACCOUNT_LOADING,
    VIP_EXPIRED,
    FREE_EXPIRED,
}
