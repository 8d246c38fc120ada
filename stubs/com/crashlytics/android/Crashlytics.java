// Stand-in for Crashlytics (com.crashlytics.android, not served): a Fabric kit with no crash reporting.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
