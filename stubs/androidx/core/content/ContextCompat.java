/*
 * Always calls Context.getColor, with none of AndroidX's fallback for API levels below 23.
 */
package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for the androidx.core member that the SDK calls (AndroidX is not served here).
 */
public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
