// Stand-in for the Mobile Ads SDK's interstitial ad type.
package ads;

public interface InterstitialHandle {
    void setImmersive(boolean immersive);
}
