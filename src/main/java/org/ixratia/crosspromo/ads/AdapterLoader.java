/*
 * Creates an ad for an integer type by reading a per-type adapter id from the default shared
 * preferences, picking the adapter at that index in a static list, and reflectively instantiating
 * the first nested class of that adapter whose kind fits the type. The list is filled once by the
 * first constructor call and shared by every instance after that. A blocking flag is computed from
 * several checks on the first createAd call and then cached for the life of the process. When that
 * flag is set, the adapter is replaced by null, so the call throws instead of returning an ad.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.ads.adtoapp.AdToAppAdapter;
import com.android.mogli.ads.adapter.admob.AdmobAdapter;
import com.android.mogli.ads.adapter.testing.TestingAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tries to create an ad for the passed type.
 * Picks the adapter configured for the type, checks for any condition which
 * should prevent an ad from showing, and then loads the corresponding ad
 * class of the adapter.
 */
public final class AdapterLoader implements AdFactory {
    /**
     * Both flags are static and nothing here resets them, so the first blocking result holds for
     * the whole process even if connectivity or other conditions change later.
     */
    private static boolean cachedBlocked = false;
    private static boolean initialized = false;

    /* Indexed by the adapter id read from the preferences. */
    private static List<ActivityBase> adapters;


    /**
     * The order of the adds defines the adapter ids: 0 null, 1 TestingAdapter, 2 InternalAdapter,
     * 3 AdmobAdapter, 4 null, 5 AdToAppAdapter, 6 to 10 null, and 11 ExtendedAdapter, for a list
     * size of 12. Only the first construction fills the list; later instances reuse it.
     */
    public AdapterLoader() {
        if (adapters != null)
            return;

        adapters = new ArrayList<>();

        // Id 0 always maps to no adapter.
        adapters.add(null);

        // When an adapter class is missing at runtime, NoClassDefFoundError is caught and a null
        // is added, so every later id keeps its index.
        try {
            adapters.add(new TestingAdapter());
        } catch (NoClassDefFoundError ex) {
            adapters.add(null);
        }

        try {
            adapters.add(new InternalAdapter());
        } catch (NoClassDefFoundError ex) {
            try {
                adapters.add(null);
            } catch (NoClassDefFoundError ex2) {
                adapters.add(null);
            }
        }

        try {
            adapters.add(new AdmobAdapter());
        } catch (NoClassDefFoundError ex) {
            adapters.add(null);
        }

        try {
            adapters.add(null);
        } catch (NoClassDefFoundError ex) {
            adapters.add(null);
        }

        try {
            adapters.add(new AdToAppAdapter());
        } catch (NoClassDefFoundError ex) {
            adapters.add(null);
        }

        adapters.add(null); // id 6: no adapter

        adapters.add(null);
        adapters.add(null);
        adapters.add(null);
        adapters.add(null);

        try {
            adapters.add(new ExtendedAdapter());
        } catch (NoClassDefFoundError ex) {
            adapters.add(null);
        }
    }


    /**
     * Factory pattern for creating a new ad.
     */
    @Override
    public ActivityBase.Ad createAd(Context context, int type) throws Exception {
        // Only types 0 to 10 have preference keys. For any other type the key is null, and readKey
        // throws a NullPointerException.
        int adapterId = readConfig(context, type);
        ActivityBase adapter = getAdapter(adapterId);

        // A blocked state nulls the adapter, so the adapter.getClass() call inside loadAd throws
        // NullPointerException and no ad is returned.
        if (isBlocked(context)) adapter = null;

        assert adapter != null;

        ActivityBase.Ad ad = loadAd(context, adapter, type);
        ad.setActivityClass(adapter.getActivityClass());
        ad.setType(type);
        // The testing flag comes from a boolean resource, not from the adapter.
        ad.setTesting(context.getResources().getBoolean(R.bool.testing));

        return ad;
    }

    /**
     * Walks the adapter's declared nested classes in the order reflection returns them and
     * instantiates the first match. Types 0, 1, 6 and 10 take an Interstitial that is not a
     * CustomInterstitial, 2 and 3 take a Banner, 5 takes a CustomInterstitial, 8 takes a SubtleAd,
     * and 7 takes a NativeAd. For example, type 5 with nested Full (an Interstitial) and Custom (a
     * CustomInterstitial) returns Custom.
     */
    public ActivityBase.Ad loadAd(Context context, ActivityBase adapter, int type)
            throws Exception {
        for (Class<?> inner : adapter.getClass().getDeclaredClasses()) {
            switch (type) {
                case 0: {
                    if (ActivityBase.Interstitial.class.isAssignableFrom(inner)
                        && !ActivityBase.CustomInterstitial.class.isAssignableFrom(inner)) {
                        return instantiate(context, inner.getName());
                    }

                    break;
                }

                case 1: {
                    if (ActivityBase.Interstitial.class.isAssignableFrom(inner)
                        && !ActivityBase.CustomInterstitial.class.isAssignableFrom(inner)) {
                        return instantiate(context, inner.getName());
                    }

                    break;
                }

                case 10: {
                    if (ActivityBase.Interstitial.class.isAssignableFrom(inner)
                        && !ActivityBase.CustomInterstitial.class.isAssignableFrom(inner)) {
                        return instantiate(context, inner.getName());
                    }

                    break;
                }

                case 2: {
                    if (ActivityBase.Banner.class.isAssignableFrom(inner))
                        return instantiate(context, inner.getName());

                    break;
                }

                case 3: {
                    if (ActivityBase.Banner.class.isAssignableFrom(inner))
                        return instantiate(context, inner.getName());

                    break;
                }

                case 5: {
                    if (ActivityBase.CustomInterstitial.class.isAssignableFrom(inner))
                        return instantiate(context, inner.getName());

                    break;
                }

                case 6: {
                    if (ActivityBase.Interstitial.class.isAssignableFrom(inner)
                        && !ActivityBase.CustomInterstitial.class.isAssignableFrom(inner)) {
                        return instantiate(context, inner.getName());
                    }

                    break;
                }

                case 8: {
                    if (ActivityBase.SubtleAd.class.isAssignableFrom(inner)) {
                        return instantiate(context, inner.getName());
                    }

                    break;
                }

                case 7: {
                    if (ActivityBase.NativeAd.class.isAssignableFrom(inner)) {
                        return instantiate(context, inner.getName());
                    }

                    break;
                }
            }
        }

        // Types 4 and 9, and any type whose adapter has no fitting class, end here;
        // NoAdapterException is an IllegalArgumentException.
        throw new NoAdapterException();
    }


    private int readConfig(Context context, int type) {
        // The map is rebuilt on every call.
        PreferenceKey key = buildKeyMap().get(type);
        return readKey(context, key);
    }

    private int readKey(Context context, PreferenceKey key) {
        // A stored int wins; otherwise the integer resource named by the key supplies the default
        // adapter id.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getInt(key.name, context.getResources().getInteger(key.resId));
    }

    private Map<Integer, PreferenceKey> buildKeyMap() {
        Map<Integer, PreferenceKey> preferenceForType = new HashMap<>();
        preferenceForType.put(0, new PreferenceKey(R.integer.si1, "si1"));
        preferenceForType.put(1, new PreferenceKey(R.integer.si2, "si2"));
        preferenceForType.put(10, new PreferenceKey(R.integer.si3, "si3"));
        preferenceForType.put(2, new PreferenceKey(R.integer.sb1, "sb1"));
        preferenceForType.put(3, new PreferenceKey(R.integer.sb2, "sb2"));
        preferenceForType.put(5, new PreferenceKey(R.integer.ss, "ss"));
        // Type 4 has a key, but loadAd has no case for it, so such a request reaches
        // NoAdapterException.
        preferenceForType.put(4, new PreferenceKey(R.integer.ul, "ul"));
        preferenceForType.put(6, new PreferenceKey(R.integer.adi, "adi"));
        preferenceForType.put(7, new PreferenceKey(R.integer.re, "re"));
        preferenceForType.put(8, new PreferenceKey(R.integer.nal, "nal"));
        // Type 9 reads its default from R.integer.of but is stored under the name "ba".
        preferenceForType.put(9, new PreferenceKey(R.integer.of, "ba"));

        return preferenceForType;
    }

    private ActivityBase getAdapter(int adapterId) throws Exception {
        // Accepts ids 0 to 11 with the current list. Ids whose slot holds null, such as 6, still
        // pass this check and return null.
        if (adapterId >= adapters.size() || adapterId < 0)
            throw new IllegalArgumentException();

        ActivityBase adapter = adapters.get(adapterId);
        assert adapter != null;

        return adapter;
    }

    /**
     * Class.forName plus a lookup of a constructor taking a single Context. A non-static nested
     * class has no such constructor, so it fails with NoSuchMethodException. The cast throws
     * ClassCastException if the class is not an Ad.
     */
    private ActivityBase.Ad instantiate(Context context, String name) throws Exception {
        Class<?> clazz = Class.forName(name);
        Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
        return (ActivityBase.Ad) constructor.newInstance(context);
    }

    private boolean isBlocked(Context context) {
        if (initialized)
            return cachedBlocked;

        initialized = true;
        // Marks the value as computed before storing it, so the checks run at most once per
        // process.
        return cachedBlocked = anyConditionMet(context);
    }


    /* Conditions which prevent any ad from showing up. */
    private boolean anyConditionMet(Context context) {
        // The checks short-circuit left to right: once one blocks, the later ones are not
        // constructed or run. Ads are blocked on a met blocking or exclusion check, on missing
        // connectivity, or on a matching condition.
        return new BlockingCheck().isMet(context)
            || new ExclusionCheck().isMet(context)
            || !new ConnectivityCheck().hasConnectivity(context)
            || new ConditionCheck().matches(context);
    }


    /**
     * Pairs an integer resource id holding the default value with the preference name holding the
     * override.
     */
    private class PreferenceKey {
        int resId;
        String name;
        private PreferenceKey(int resId, String name) {
            this.resId = resId;
            this.name = name;
        }
    }

    private static class NoAdapterException extends IllegalArgumentException {}
}
