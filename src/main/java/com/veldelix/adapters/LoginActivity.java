/*
 * Declares an empty Activity subclass with no fields or callbacks.
 */
package com.veldelix.adapters;

import android.app.Activity;

public class LoginActivity extends Activity {
}
