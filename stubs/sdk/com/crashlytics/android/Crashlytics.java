// Stand-in for Crashlytics crash reporting (com.crashlytics.android): a kit that does nothing; no
// crash is reported anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
