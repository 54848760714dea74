// Stand-in for the Flutter embedding's FlutterFragment (io.flutter, not served): a plain Fragment with
// an empty view where Flutter would draw, bound to a cached engine, which it destroys on its own
// destruction when built so.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {
    private static final String ARG_ENGINE_ID = "cached_engine_id";
    private static final String ARG_DESTROY_ENGINE = "destroy_engine_with_fragment";

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    /** The cached engine this fragment shows, or null when none is cached under its id. */
    private FlutterEngine getFlutterEngine() {
        return FlutterEngineCache.getInstance().get(requireArguments().getString(ARG_ENGINE_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FlutterEngine engine = getFlutterEngine();
        if (engine != null && requireArguments().getBoolean(ARG_DESTROY_ENGINE)) {
            engine.destroy();
        }
    }

    public static class CachedEngineFragmentBuilder {
        private final String engineId;
        private boolean destroyEngine;

        CachedEngineFragmentBuilder(String engineId) {
            this.engineId = engineId;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            return this;
        }

        public CachedEngineFragmentBuilder shouldAttachEngineToActivity(boolean attach) {
            return this;
        }

        public CachedEngineFragmentBuilder destroyEngineWithFragment(boolean destroyEngine) {
            this.destroyEngine = destroyEngine;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_ENGINE_ID, engineId);
            args.putBoolean(ARG_DESTROY_ENGINE, destroyEngine);
            fragment.setArguments(args);
            return (T) fragment;
        }
    }
}
