// Stand-in for the support library's FragmentManager, which Glide 3.7.0 names (only for support activities,
// which this app has none of): it lets javac resolve Glide.with overloads and Glide's classes load.
package android.support.v4.app;

public abstract class FragmentManager {
}
