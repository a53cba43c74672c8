// Stand-in for a WebView feature of the web compatibility library.
package webfeatures;

public interface Feature {
}
