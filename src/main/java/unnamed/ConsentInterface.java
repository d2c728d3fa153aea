package unnamed;

/**
 * Implemented by the Application: whether the user passed the consent screen and whether
 * third-party SDKs are switched off.
 */
public interface ConsentInterface {
    boolean isConsentPassed();

    boolean isThirdPartyDisabled();
}
