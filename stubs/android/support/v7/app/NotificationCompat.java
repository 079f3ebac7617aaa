// Stand-in for android.support.v7.app.NotificationCompat (appcompat-v7 before 26; the served support
// libraries no longer ship it): as there, it adds nothing over the support-compat NotificationCompat
// the app uses, its Builder builds the same notifications.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
