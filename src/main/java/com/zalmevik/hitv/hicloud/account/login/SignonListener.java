package com.zalmevik.hitv.hicloud.account.login;

import android.os.Bundle;

/**
 * Receives the end of the login screens: the activity result code (Activity.RESULT_OK after a
 * sign-on, RESULT_CANCELED otherwise) and the sign-on data ("Reply", "Token", "Name", ...), which
 * may be null.
 */
public interface SignonListener {
	void onSignonResult(int result, Bundle data);
}
