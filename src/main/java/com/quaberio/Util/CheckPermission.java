/*
 * An empty Activity subclass with no behavior of its own.
 */
package com.quaberio.Util;

import android.app.Activity;

public class CheckPermission extends Activity {
}
