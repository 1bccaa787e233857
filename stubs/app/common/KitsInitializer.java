package app.common;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash kit's initializer: init logs the kits it is given and keeps their names
 * in kits; none of them runs.
 */
public class KitsInitializer {

    public static final List<String> kits = new ArrayList<>();
    private final List<Object> builtKits;

    private KitsInitializer(List<Object> builtKits) {
        this.builtKits = builtKits;
    }

    public static void init(KitsInitializer initializer) {
        for (Object kit : initializer.builtKits) {
            Log.i("KitsInitializer", "kit " + kit.getClass().getSimpleName());
            kits.add(kit.getClass().getSimpleName());
        }
    }

    public static class Builder {

        private final List<Object> kits = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addKit(Object kit) {
            kits.add(kit);
            return this;
        }

        public KitsInitializer build() {
            return new KitsInitializer(kits);
        }
    }
}
