package cn.elrotia.vocation;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner for tests that create the app's MyApplication: it leaves the WeChat SDK uninstrumented,
 * because its old bytecode has no stack map frames and fails verification once instrumented, as soon as
 * MyApplication.onCreate creates the WeChat API.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentPackage("com.tencent.mm.opensdk")
                .build();
    }
}
