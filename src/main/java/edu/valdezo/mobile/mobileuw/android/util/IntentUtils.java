package edu.valdezo.mobile.mobileuw.android.util;

import android.content.Context;
import android.content.Intent;

import edu.valdezo.mobile.mobileuw.android.MainScreenActivity;

public class IntentUtils {

    /**
     * Goes back to the main screen, closing the screens opened above it.
     */
    public static Intent createMainScreenIntent(Context context) {
        return new Intent(context, MainScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * A plain text share with a subject.
     */
    public static Intent createShareIntent(String subject, String text) {
        return new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
    }
}
