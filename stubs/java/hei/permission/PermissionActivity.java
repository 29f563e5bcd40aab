// Replacement for HeiPermission's PermissionActivity (hei.permission), which no registry serves:
// the one screen built on it (com.synoria.Text) asks for no permission, so it is a plain Activity.
package hei.permission;

import android.app.Activity;

/** Base of a screen that may ask for run-time permissions. */
public class PermissionActivity extends Activity {
}
