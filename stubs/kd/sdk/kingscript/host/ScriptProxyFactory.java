// Stand-in for the platform's script host: there is no script engine here, so the script
// "@a.b.C" is taken to be the Java class a.b.C.
package kd.sdk.kingscript.host;

import java.util.function.Predicate;

import kd.bos.dataentity.TypesContainer;

public class ScriptProxyFactory {

    public static Object createPluginProxy(String name, Predicate<String> autoDebug) {
        autoDebug.test(name);
        return TypesContainer.createInstance(name.substring(1));
    }
}
