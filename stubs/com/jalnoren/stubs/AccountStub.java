/*
 * Stand-in for the account and billing module (a sign-in and billing service, not rebuilt here):
 * it always answers unpaid, and records the privacy page request.
 */
package com.jalnoren.stubs;

import com.jalnoren.plugins.interfaces.IAccount;

public class AccountStub extends StubPlugin implements IAccount {

    @Override
    public boolean isPaid() {
        return false;
    }

    @Override
    public void showWebPrivacyAgreementActivity() {
        record("showWebPrivacyAgreementActivity()");
    }
}
