/*
 * Runs each test in a sandbox whose class loader also acquires the MIDP packages. For each test
 * method it takes the configuration the base runner built and reads every private field of it by
 * reflection. It then passes those values unchanged to a new configuration that only widens
 * shouldAcquire.
 */
package com.gl.globalfactbook;

import java.lang.reflect.Field;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes into its sandbox; the MIDP layer lives in
 * javax.microedition and javax.wireless and extends Android classes, so this runner lets the
 * sandbox load those two packages too.
 */
public class MidpTestRunner extends RobolectricTestRunner {
    /**
     * Private field names in the order of the configuration constructor's parameters. The casts
     * below index by this order, so the names must match the library's fields and their order must
     * match the constructor.
     */
    private static final String[] FIELDS = {"classNameTranslations", "interceptedMethods",
        "instrumentedPackages", "instrumentedClasses", "classesToNotAcquire", "packagesToNotAcquire",
        "classesToNotInstrument", "packagesToNotInstrument", "classesToNotInstrumentRegex"};

    public MidpTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration config = super.createClassLoaderConfig(method);
        Object[] args = new Object[FIELDS.length];
        try {
            for (int i = 0; i < FIELDS.length; i++) {
                Field field = InstrumentationConfiguration.class.getDeclaredField(FIELDS[i]);
                field.setAccessible(true);
                args[i] = field.get(config);
            }
        } catch (ReflectiveOperationException e) {
            // A field that cannot be found or read stops the run here, because the copied
            // configuration would be incomplete.
            throw new IllegalStateException(e);
        }
        return new InstrumentationConfiguration((java.util.Map) args[0], (java.util.Collection) args[1],
                (java.util.Collection) args[2], (java.util.Collection) args[3], (java.util.Collection) args[4],
                (java.util.Collection) args[5], (java.util.Collection) args[6], (java.util.Collection) args[7],
                (String) args[8]) {
            @Override
            public boolean shouldAcquire(String name) {
                // Either prefix is enough; every other name falls back to the base rules.
                return name.startsWith("javax.microedition.") || name.startsWith("javax.wireless.")
                        || super.shouldAcquire(name);
            }
        };
    }
}
