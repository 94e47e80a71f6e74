// Stand-in for androidx.core.content.ContextCompat (androidx.core is not served as a jar): only the
// member the app calls, handed on to the platform's own permission check.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
