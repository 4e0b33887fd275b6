/*
 * Reads and sets the user's privacy-agreement consent by passing straight through to PrivacyState,
 * so both calls share whatever store it keeps.
 */
package com.prinolia.collection.util;

import com.galdetix.epermission.PrivacyState;

/** The user's consent to the privacy agreement: the one the privacy SDK stores. */
public class PrivacyAgreementUtils {

    public static boolean isPrivacyAgreed() {
        return PrivacyState.isPrivacyAgreed();
    }

    public static void setPrivacyAgreed(boolean agreed) {
        PrivacyState.setPrivacyAgreed(agreed);
    }
}
