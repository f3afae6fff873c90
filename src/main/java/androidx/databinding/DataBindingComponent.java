/*
 * Written by hand in place of the interface that Android's Gradle plugin generates for an app
 * that uses data binding (the databinding-runtime AAR leaves it out; there is no Gradle here).
 * This app's layouts use no binding adapters, so it declares nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
