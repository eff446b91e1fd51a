// Stand-in for the platform: calls a service of an app through its factory, in this process.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class DispatchServiceHelper {

    /**
     * appId is ignored and the call stays in this process; the platform routes it to that app's
     * service.
     */
    public static Object invokeService(String factoryPackage, String appId, String serviceName, String methodName,
        Object... args) {
        try {
            Object service = Class.forName(factoryPackage + ".ServiceFactory").getMethod("getService", String.class)
                .invoke(null, serviceName);
            Method method = Arrays.stream(service.getClass().getMethods())
                .filter(m -> m.getName().equals(methodName) && m.getParameterCount() == args.length).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(serviceName + "." + methodName));
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException)e.getCause()
                : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
