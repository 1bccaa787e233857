package g.c;

import com.smartads.ads.AdType;

/**
 * Stand-in for the ad plugin's listener: a() when an ad is ready, b() when it should be loaded
 * again.
 */
public interface ia {

    void a(String channel, AdType type);

    void b(String channel, AdType type);
}
