/*
 * Holds the fixed web addresses of the privacy, terms and consent pages.
 */
package mobi.evnetor.gamingvpn.utils

object LegalUrls {
    val privacyUrl = "https://legal.example/privacy.html"
    val termsUrl = "https://legal.example/terms.html"
    val consentPolicyUrl = "https://legal.example/consent-policy.html"
}
