/*
 * Adds one package to Robolectric's list of classes it loads without changes, so tests that start
 * the full application run with that SDK left as it is.
 */
package cn.elrotia.vocation;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner for tests that create the app's MyApplication: it leaves the WeChat SDK uninstrumented.
 * The SDK's classes are class-file version 51 without stack map frames, so the JVM running the tests must also
 * skip verifying them: -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote (see the build's test
 * JVM arguments).
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for each test method and changes only this
        // package, so every other instrumentation setting is kept.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentPackage("com.tencent.mm.opensdk")
                .build();
    }
}
