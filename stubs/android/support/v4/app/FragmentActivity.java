// Stand-in for the support library's FragmentActivity, which Glide 3.7.0 names (Glide.with overload, an
// instanceof in RequestManagerRetriever); the app's activities are not support activities.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
